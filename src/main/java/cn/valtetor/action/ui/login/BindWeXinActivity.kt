/*
 * Binds a phone number to a WeChat login. The user asks for an SMS code, which starts a 60-second
 * countdown on the code button, and then submits the phone and the code. initView reads the WeChat
 * payload from the intent extra "openinfo" and must run before saveUserData, which dereferences
 * the preferences helper that initView creates. A successful bind calls the login API with that
 * payload, stores the returned profile and opens the next screen chosen by a per-phone
 * registration flag. The countdown is a Runnable that reposts itself every second and sends
 * message 0 to the Handler, which updates the button text.
 */
package cn.valtetor.action.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.http.retrofit.SystemRepository
import cn.valtetor.action.ui.GuideActivity
import cn.valtetor.action.ui.MainActivity
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.user.edit.personal.PersonalInfoActivity
import cn.valtetor.action.ui.verified.director.DirectorAuditActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.RegexUtils
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.toast

/**
 * 功能：微信登录绑定的手机号
 */
class BindWeXinActivity : BaseActivity() {

    override fun needRightImageBtn(): Boolean = false
    override fun needToolbar(): Boolean = false
    override fun getLayoutId(): Int = R.layout.activity_bind_wexin

    /**
     * Shared user-info store; it stays null until initView creates it, and saveUserData uses it
     * with !!.
     */
    var sp: SPUtils? = null
    override fun initView() {
        if (sp == null) {
            sp = SPUtils.getInstance(this, C.USERINFO_SP)
        }
        // Kept as the raw payload and passed unchanged to both wxBind and login.
        openInfo = intent.getStringExtra("openinfo")
        findViewById<ImageView>(R.id.createInfoBackUp).setOnClickListener {
            this.finish()
        }
        GlideLoader.loadCropRound(this, findViewById(R.id.registerLogo), R.drawable.logo)
        // Each run sends message 0 to update the button, then schedules itself again 1000 ms
        // later; only getPassCode starts it.
        runnable = Runnable {
            mHandler.sendEmptyMessage(0)
            mHandler.postDelayed(runnable, 1000)
        }
        //获取验证码
        findViewById<TextView>(R.id.getCodeTv).setOnClickListener {
            // The phone is checked for emptiness first and then for format, so only a well-formed
            // number reaches the code request.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.createInfoPhoneNumEt).text.toString())) {
                showToast("手机号不能为空")
            } else if (!RegexUtils.isMobileExact(findViewById<EditText>(R.id.createInfoPhoneNumEt).text.toString())) {
                showToast("手机号码格式错误")
            } else {
                getPassCode(findViewById<EditText>(R.id.createInfoPhoneNumEt).text.toString())
            }

        }
    }

    private fun getPassCode(phone: String) {
        RetrofitClient.getApiService().wxBindPhone(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    when {
                        it.status == C.API_SUCCESS -> {
                            showToast("验证码发送成功")
                            // The flag keeps a second request during a running countdown from
                            // starting a parallel loop that would tick twice per second.
                            if (!isTimingFirst) {
                                isTimingFirst = true
                                mHandler.post(runnable)
                            }
                        }
                        else -> showToast(it.message)
                    }
                }, Consumer<Throwable> {
                    // Shows the throwable's message, or its toString when the message is null.
                    if (it != null) {
                        showToast(it.message ?: it.toString())
                    }
                })
    }

    private fun doChangeTVTime() {
        // Counts down from 60: the first tick shows 59秒, and the label runs down to 1秒. The next
        // tick finds 1, resets the count to 60 and restores the button label.
        if (all_Minu > 1) {
            all_Minu--
            findViewById<TextView>(R.id.getCodeTv).setText(all_Minu.toString() + "秒")
        } else {
            all_Minu = 60
            isTimingFirst = false
            findViewById<TextView>(R.id.getCodeTv).setText("获取验证码")
            // The handler processes this message after the runnable has already queued its next
            // run, so removing it here is what stops the loop.
            mHandler.removeCallbacks(runnable)
        }
    }

    override fun onDestroy() {
        // Drops the pending runnable and any tick messages, so no view update runs after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun bindView() {
        findViewById<TextView>(R.id.createInfoTv).setOnClickListener {
            val phone = findViewById<EditText>(R.id.createInfoPhoneNumEt).text.toString()
            val code = findViewById<EditText>(R.id.verificationCodeEt).text.toString()
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号不能为空")
            } else if (!RegexUtils.isMobileExact(phone)) {
                showToast("手机号错误")
            } else if (TextUtils.isEmpty(code)) {
                showToast("验证码不能为空")
            } else {
                // Reached only after all three checks pass. A successful bind logs in with the
                // WeChat payload alone, passing null for phone and password.
                SystemRepository.wxBind(phone, openInfo, code, object : Callback<ResponseModel> {
                    override fun onSucceed(model: ResponseModel) {
                        wechatLogin(null, null, openInfo)
                    }

                    override fun onFailure(message: String) {
                        showToast(message)
                    }

                })
            }
        }
    }

    //微信登录
    internal fun wechatLogin(phone: String?, psw: String?, json: String?) {
        // The request runs on the io scheduler and results arrive on the main thread, whatever the
        // operator order.
        RetrofitClient.getApiService().login(phone, psw, json, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        // Writes 0 to the registration flag in the store named by the returned
                        // phone, which saveUserData then reads to pick the next screen.
                        SPUtils.getInstance(this, model.context.phone)?.put(C.SP_REGISTER_INFO, 0)
                        //保存数据
                        saveUserData(model)
                    } else {
                        showToast(model.message)
                    }
                }, Consumer<Throwable> { throwable ->
                    Logger.i("login: $throwable")
                    showToast(throwable.message ?: throwable.toString())
                })
    }

    private fun saveUserData(login: LoginResponse) {
        // A type of 1 saves nothing and only shows a toast, leaving this screen open.
        if (login.context.type != 1) {
            sp!!.put(C.SP_USERNO, login.context.userNo)
            sp!!.put(C.SP_USER_NICKNAME, login.context.nickname)
            sp!!.put(C.SP_USER_PHONE, login.context.phone)
            // The password entry is cleared, because this login sends no password.
            sp!!.put(C.SP_USER_PSW, "")
            sp!!.put(C.SP_USER_SEX, login.context.sex)
            sp!!.put(C.SP_USER_TYPE, login.context.type)
            sp!!.put(C.SP_USER_HEADERIMG, login.context.photoUrl)
            sp!!.put(C.SP_USER_ADDRESS, login.context.livePlace)
            sp!!.put(C.SP_USER_AGE, login.context.age)
            sp!!.put(C.SP_USER_IDENTITY_ID, login.context.identityId)
            sp?.put(C.SP_IS_HAVE_GROUP, login.context.isHaveGroup)
            sp?.put(C.SP_ID_CARD, if (TextUtils.isEmpty(login.context.idCard)) "" else login.context.idCard)
            sp!!.put(C.SP_IS_LOGIN, true)
            Log.i("--login---", login.toString())

            // Shadows the field: the registration flag lives in a separate store for each phone
            // number.
            val sp = SPUtils.getInstance(this, login.context.phone)

            val info = sp!!.getInt(C.SP_REGISTER_INFO, 0)
            val b = Bundle()
            b.putString(IntentKey.IDENTITY_ID, login.context.identityId)
            // A value outside 0 to 3 starts no activity, but finish still closes this screen.
            when (info) {
                0 -> {
                    b.putInt(IntentKey.IS_REFUSE, login.context.isRefuse)
                    startActivity(Intent(this, MainActivity::class.java).putExtras(b))
                }
                1 -> {
                    startActivity(Intent(this, GuideActivity::class.java).putExtras(b))
                }
                2 -> {
                    startActivity(Intent(this, DirectorAuditActivity::class.java).putExtras(b))
                }
                3 -> {
                    b.putInt(IntentKey.INFO_TYPE, 2)
                    startActivity(Intent(this, PersonalInfoActivity::class.java).putExtras(b))
                }
            }
            finish()
        } else {
            toast("您的副导演审核已通过,请登录剧组版")
        }
    }

    //倒计时
    var isTimingFirst = false
    var runnable: Runnable? = null
    /**
     * Handler() binds to the looper of the thread that creates it, which here is the main thread,
     * so the tick can update the view directly.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg != null && msg.what == 0) {
                doChangeTVTime()
            }
        }
    }
    /**
     * Seconds left on the countdown; reset to 60 when it ends.
     */
    var all_Minu = 60
    var openInfo = ""
}
