/*
 * Runs a sign-up screen where the user enters a phone number, asks for an SMS code, sets a
 * password and must keep the agreement toggle selected. Requesting a code calls registerSms on an
 * IO thread and handles the reply on the main thread; a first success starts a countdown on the
 * code button. In the countdown, runnable sends message 0 to mHandler once a second, and
 * doChangeTVTime updates all_Minu and the label until it resets. Registering validates the fields,
 * calls SystemRepository.register, stores flags in preferences keyed by the phone, and returns
 * phone and password to the calling screen.
 */
package cn.valtetor.action.ui.login

import android.content.Intent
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
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.http.retrofit.SystemRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.setting.ActorGuideActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.RegexUtils
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.utils.Validator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CreateInfoActivity : BaseActivity() {

    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_info
    }

    override fun initView() {
        // The agreement toggle starts selected, so registering works without tapping it first.
        findViewById<ImageView>(R.id.ivUserSelect).isSelected = true
        findViewById<ImageView>(R.id.createInfoBackUp).setOnClickListener {
            finish()
        }
        GlideLoader.loadCropRound(this, findViewById(R.id.registerLogo), R.drawable.logo)

        //验证码
        runnable = Runnable {
            mHandler.sendEmptyMessage(0)
            mHandler.postDelayed(runnable, 1000)
        }
        findViewById<TextView>(R.id.getCodeTv).setOnClickListener {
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
        RetrofitClient
            .getApiService()
            .registerSms(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.status == C.API_SUCCESS) {
                        showToast("验证码发送成功")
                        // Asking again while the countdown runs still sends the SMS request, but
                        // this guard keeps a second timer chain from starting and doubling the
                        // tick rate.
                        if (!isTimingFirst) {
                            isTimingFirst = true
                            mHandler.post(runnable)
                        }
                    } else {
                        showToast(it.message)
                    }
                }, {
                    // Uses the throwable's message, or its toString when the message is null.
                    it?.let { it1 ->
                        showToast(it1.message ?: it1.toString())
                    }
                }
            )
    }

    var runnable: Runnable? = null
    var isTimingFirst: Boolean = false
    /**
     * A Handler built without a looper is bound to the constructing thread's looper, here the
     * activity's main thread, so its views can be touched in handleMessage.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                0 -> {
                    doChangeTVTime()
                }
            }
        }
    }

    /**
     * The first tick runs at once and shows "59秒"; after 58 more seconds it shows "1秒", and the
     * next tick resets the value to 60.
     */
    var all_Minu = 60
    private fun doChangeTVTime() {
        if (all_Minu > 1) {
            all_Minu--
            findViewById<TextView>(R.id.getCodeTv).text = all_Minu.toString() + "秒"
        } else {
            all_Minu = 60
            findViewById<TextView>(R.id.getCodeTv).text = "获取验证码"
            isTimingFirst = false
            // The runnable reposts itself before its message is handled, so the next tick is
            // already queued here; removing it ends the countdown.
            mHandler.removeCallbacks(runnable)
        }
    }

    override fun onDestroy() {
        // Drops pending ticks so none updates views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun bindView() {
        // Flips the agreement state that the register button checks.
        findViewById<ImageView>(R.id.ivUserSelect).setOnClickListener {
            findViewById<ImageView>(R.id.ivUserSelect).isSelected =
                    !findViewById<ImageView>(R.id.ivUserSelect).isSelected
        }

        findViewById<TextView>(R.id.userGuide).setOnClickListener {
            startIntent(ActorGuideActivity::class.java)
        }

        findViewById<TextView>(R.id.createInfoTv).setOnClickListener {
            // When the toggle is not selected, a tap does nothing and shows no toast.
            if (findViewById<ImageView>(R.id.ivUserSelect).isSelected) {
                val phone = findViewById<EditText>(R.id.createInfoPhoneNumEt).text.toString()
                val code = findViewById<EditText>(R.id.verificationCodeEt).text.toString()
                val pwd = findViewById<EditText>(R.id.createInfoPswEt).text.toString()
                // Checks run in order and only the first failing one shows its toast.
                when {
                    TextUtils.isEmpty(phone) -> showToast("手机号不能为空")
                    !RegexUtils.isMobileExact(phone) -> showToast("手机号错误")
                    TextUtils.isEmpty(code) -> showToast("验证码不能为空")
                    TextUtils.isEmpty(pwd) -> showToast("密码不能为空")
                    !Validator.isPassword(pwd) -> showToast("6－25位密码且至少包含一位字母")
                    else -> {
                        //注册
                        SystemRepository.register(phone, pwd, code, object :
                            Callback<ResponseModel> {
                            override fun onSucceed(model: ResponseModel) {
                                // Preferences are opened per phone number, so these values belong
                                // to this account; the !! throws if getInstance returns null.
                                var spUtil = SPUtils.getInstance(this@CreateInfoActivity, phone)!!
                                spUtil.put(C.SP_REGISTER_INFO, 3)
                                spUtil.put(C.SP_IS_WELCOME, 1)
                                Log.d("isWelcome---", spUtil.getInt(C.SP_IS_WELCOME).toString())
                                showToast("注册成功")
                                var intent = Intent()
                                intent.putExtra(C.SP_USER_PHONE, phone)
                                intent.putExtra(C.SP_USER_PSW, pwd)
                                // Hands phone and password back under
                                // LoginActivity.FROM_REGISTER_CODE so the caller can receive them.
                                setResult(LoginActivity.FROM_REGISTER_CODE, intent)
                                finish()
                            }

                            override fun onFailure(message: String) {
                                // On failure the server message is shown and the screen stays
                                // open.
                                showToast(message)
                            }
                        })
                    }
                }
            }
        }
    }
}
