/*
 * Handles sign-in by phone and password or by WeChat authorization, then stores the returned
 * account fields and picks the next screen. initView fills the input fields from the USERINFO_SP
 * store and logs in at once when both a saved phone and password exist, while the login button
 * checks the input before calling userLogin. A successful LoginResponse from either userLogin or
 * wechatLogin goes to saveUserData, which writes the profile into sp, reads a per-phone register
 * flag, starts the matching activity and finishes. WeChat authorization turns the returned map
 * into URL-encoded JSON, keeps it in mOpeninfo and sends it, so an account logging in with WeChat
 * for the first time can be sent to BindWeXinActivity.
 */
package cn.valtetor.action.ui.login

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.bean.ExitEventBean
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.http.retrofit.SystemRepository
import cn.valtetor.action.ui.GuideActivity
import cn.valtetor.action.ui.MainActivity
import cn.valtetor.action.ui.setting.account.password.PasswordResetActivity
import cn.valtetor.action.ui.user.edit.personal.PersonalInfoActivity
import cn.valtetor.action.ui.verified.director.DirectorAuditActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.RegexUtils
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.widget.DeleteConfirmDialog

import com.google.gson.Gson
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class LoginActivity : BaseActivity() {

    companion object {
        /**
         * Request code for the CreateInfoActivity launch; onActivityResult matches it to pick up
         * the phone and password entered during registration.
         */
        val TO_REGISTER_CODE = 1010
        val FROM_REGISTER_CODE = 1020
    }

    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return false
    }

    var ifGuide = false
    /**
     * Held as a field so the positive-button listener in showDialog can dismiss the dialog it
     * belongs to.
     */
    private var mConfirmDialog: DeleteConfirmDialog? = null

    /**
     * Store named by C.USERINFO_SP that holds the logged-in user's profile; it is set in initView
     * or bindView and dereferenced with !! in saveUserData, so it must exist before any login
     * completes.
     */
    var sp: SPUtils? = null

    /**
     * URL-encoded JSON of the last WeChat authorization map, forwarded to BindWeXinActivity when
     * the server reports a first WeChat login.
     */
    var mOpeninfo = ""

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        // The elvis keeps an instance already created by bindView and creates one otherwise, so
        // this works whichever of the two runs first.
        sp = sp ?: SPUtils.getInstance(this, C.USERINFO_SP)
        val phone = sp!!.getString(C.SP_USER_PHONE, "")
        val psw = sp!!.getString(C.SP_USER_PSW, "")

        loginPhoneNumEt.setText(phone)
        loginPswEt.setText(psw)

        GlideLoader.loadCropRound(this, loginLogo, R.drawable.logo)
        Log.i("---pp1---", phone)
        // Auto-login needs both saved values to be non-empty; saveUserData writes them back after
        // each successful login, so a previous session signs in again without input.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(psw)) {
            userLogin(phone, psw)
        }
        loginCreateInfoTv.setOnClickListener {
            val intent = Intent(applicationContext, CreateInfoActivity::class.java)
            // Started for result so onActivityResult can fill the fields and log in with the newly
            // registered credentials.
            startActivityForResult(intent, TO_REGISTER_CODE)
        }
        loginForgetPswTv.setOnClickListener {
            startIntent(PasswordResetActivity::class.java)
        }
        noLoginTv.setOnClickListener {
            startIntent(MainActivity::class.java)
        }
        wechat.setOnClickListener {
            authorization(SHARE_MEDIA.WEIXIN)
        }

        loginTv.setOnClickListener {
            val phone = loginPhoneNumEt?.text.toString().trim()
            val psw = loginPswEt?.text.toString().trim()
            // The checks run in order and only the first failing one shows a toast, e.g. an empty
            // phone never reaches the regex check; userLogin runs only when every check passes.
            when {
                phone.isEmpty() -> showToast(getString(R.string.phone_text))
                !RegexUtils.isMobileSimple(phone) -> showToast("请输入正确的手机号")
                psw.isEmpty() -> showToast("请输入密码")
                else -> userLogin(phone, psw)
            }
        }

        // When the caller passes the extra str with the value set, an ExitEventBean(true) is
        // posted on EventBus for any subscriber listening for it.
        if (intent != null && intent.getStringExtra("str") != null) {
            if (intent.getStringExtra("str") == "set") {
                EventBus.getDefault().post(ExitEventBean(true))
                Log.i("---finish---", "finish mainacdfdftivity")
            }
        }
    }

    /**
     * 用户登录
     */
    private fun userLogin(phone: String, psw: String) {
        // The third argument 1 marks phone-password login, while wechatLogin passes 2; on failure
        // only the server message is shown and the screen stays open.
        SystemRepository.login(phone, psw, 1, object : Callback<LoginResponse> {
            override fun onSucceed(model: LoginResponse) {
                saveUserData(model)
            }

            override fun onFailure(message: String) {
                showToast(message)
            }
        })
    }

    private fun authorization(share_media: SHARE_MEDIA) {
        UMShareAPI.get(this@LoginActivity).getPlatformInfo(this@LoginActivity, share_media, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA) {
                Log.d(TAG, "onStart 授权开始")
            }

            override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                Log.d(TAG, "onComplete 授权完成")
                val uid = map["uid"]
                val open_id = map["openid"]
                val unionid = map["unionid"]
                val access_token = map["access_token"]
                val refresh_token = map["refresh_token"]
                val expires_in = map["expires_in"]
                val name = map["name"]
                val gender = map["gender"]
                val iconurl = map["iconurl"]

                // The whole map is serialized, not only the extracted fields; URL-encoding escapes
                // the quotes and braces so the JSON can be sent as one parameter value.
                val dataJson = Gson().toJson(map)
                val json = URLEncoder.encode(dataJson, "UTF-8")

                mOpeninfo = json

                // Phone and password are passed as null, so only the open info is sent, with login
                // type 2.
                wechatLogin(null, null,json)
            }

            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                Log.d(TAG, "onError " + throwable + "授权失败" + i)
            }

            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                Log.d(TAG, "onCancel 授权取消")
            }
        })
    }

    private fun wechatLogin(phone: String?,psw: String?,openinfo: String) {
        // Observing on the main thread lets the toasts, preference writes and activity starts in
        // the consumers touch the UI, while the request itself runs on an io thread.
        RetrofitClient.apiService
                .login(phone,psw,openinfo, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        // Resets the per-phone register flag to 0 before saveUserData reads it, so
                        // a WeChat login goes to MainActivity unless the account type is 1.
                        SPUtils.getInstance(this, model.context.phone)?.put(C.SP_REGISTER_INFO, 0)
                        saveUserData(model)
                    } else if (model.status == StateValue.WEXIN_FIRST) {
                        val intent = Intent(this,BindWeXinActivity::class.java)
                        intent.putExtra("openinfo",mOpeninfo)
                        startActivity(intent)
                    } else {
                        showToast(model.message)
                    }
                }, Consumer { throwable ->
                    Log.e("LoginActivity", "login: $throwable")
                    // Errors from the request stream end up here and are shown as a network
                    // failure, while server refusals come back as a status in the first consumer.
                    showToast("登录失败,请检查网络")
                })
    }

    /**
     * 保持用户信息
     */

    private fun saveUserData(login: LoginResponse) {
        // Type 1 accounts only get a toast and stay on this screen with nothing stored; every
        // other type is saved and routed.
        if (login.context.type != 1) {
            sp!!.put(C.SP_USERNO, login.context.userNo)
            sp!!.put(C.SP_USER_NICKNAME, login.context.nickname)
            sp!!.put(C.REAL_NAME, login.context.realName)
            sp!!.put(C.SP_USER_PHONE, login.context.phone)
            // The password comes from the input field, not the response, so after a WeChat login
            // whatever the field currently holds is saved.
            val psw = loginPswEt?.text.toString().trim()
            sp!!.put(C.SP_USER_PSW, psw)
            sp!!.put(C.SP_USER_SEX, login.context.sex)
            sp!!.put(C.SP_USER_TYPE, login.context.type)
            sp!!.put(C.SP_USER_HEADERIMG, login.context.photoUrl)
            sp!!.put(C.SP_USER_ADDRESS, login.context.livePlace)
            sp!!.put(C.SP_USER_AGE, login.context.age)
            sp!!.put(C.SP_USER_IDENTITY_ID, login.context.identityId)
            sp!!.put(C.SP_IS_LEAD, login.context.isLeader)
            sp?.put(C.SP_IS_HAVE_GROUP, login.context.isHaveGroup)
            // A null or empty idCard is stored as an empty string.
            sp?.put(C.SP_ID_CARD, if (TextUtils.isEmpty(login.context.idCard)) "" else login.context.idCard)
            sp!!.put(C.SP_IS_LOGIN, true)
            Log.i("--login---", login.toString())
            // This local sp shadows the field and reads a separate store named after the user's
            // phone, so the register flag is kept per account.
            val sp = SPUtils.getInstance(this, login.context.phone)
            val registerInfo = sp!!.getInt(C.SP_REGISTER_INFO, 0)
            val b = Bundle()
            b.putString(IntentKey.IDENTITY_ID, login.context.identityId)
            // registerInfo picks the next screen: 0 goes to MainActivity with IS_REFUSE added, 1
            // to GuideActivity, 2 to DirectorAuditActivity, and 3 to PersonalInfoActivity with
            // INFO_TYPE 2; any other value starts nothing, but finish still runs. Every case
            // carries IDENTITY_ID.
            when (registerInfo) {
                0 -> {
                    b.putInt(IntentKey.IS_REFUSE, login.context.isRefuse)
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtras(b)
                    startActivity(intent)
                }

                1 -> {
                    val intent = Intent(this, GuideActivity::class.java)
                    intent.putExtras(b)
                    startActivity(intent)
                }

                2 -> {
                    val intent = Intent(this, DirectorAuditActivity::class.java)
                    intent.putExtras(b)
                    startActivity(intent)
                }

                3 -> {
                    b.putInt(IntentKey.INFO_TYPE, 2)
                    val intent = Intent(this, PersonalInfoActivity::class.java)
                    intent.putExtras(b)
                    startActivity(intent)
                }
            }
            // Closes the login screen after routing, so going back from the next screen does not
            // return here.
            finish()
        } else {
            toast("您的副导演审核已通过,请登录剧组版")
        }
    }

    private fun showDialog(login: LoginResponse) {
        // The confirm button opens GuideActivity with the same IDENTITY_ID bundle that
        // saveUserData uses for case 1, then dismisses the dialog; no listener is set for the
        // negative button here.
        mConfirmDialog = DeleteConfirmDialog.build {
            setContext(this@LoginActivity)
            setTitle("申请导演失败,是否重新申请")
            setPositive("确定")
            setNegative("取消")
            setPositiveListener(View.OnClickListener {
                val b = Bundle()
                b.putString(IntentKey.IDENTITY_ID, login.context.identityId)
                val intent = Intent(this@LoginActivity, GuideActivity::class.java)
                intent.putExtras(b)
                startActivity(intent)
                mConfirmDialog!!.dismiss()
            })
        }
        mConfirmDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the registration request is handled and resultCode is not checked; when data is
        // null both extras read as null, both texts count as empty and the block is skipped.
        if (requestCode == TO_REGISTER_CODE) {
            val phone = data?.getStringExtra(C.SP_USER_PHONE)
            val psw = data?.getStringExtra(C.SP_USER_PSW)
            if (!TextUtils.isEmpty(phone)||!TextUtils.isEmpty(psw)) {
                loginPhoneNumEt.setText(phone)
                loginPswEt.setText(psw)
                userLogin(phone!!,psw!!)
            }
        }
    }


    override fun bindView() {
        requestPermission()
        // Unlike initView, this always replaces sp with a fresh lookup of the same store.
        sp = SPUtils.getInstance(this, C.USERINFO_SP)
        Log.i("--userno--", sp!!.getInt(C.SP_USERNO).toString())
    }

    /**
     * Asks for storage, camera, location, phone state, network, audio, settings and Bluetooth
     * permissions in one system request under request code 110.
     */
    fun requestPermission() {
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                        , Manifest.permission.CHANGE_WIFI_MULTICAST_STATE
                        , Manifest.permission.MODIFY_AUDIO_SETTINGS
                        , Manifest.permission.ACCESS_NETWORK_STATE
                        , Manifest.permission.READ_LOGS,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.CHANGE_CONFIGURATION,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_SETTINGS,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.READ_EXTERNAL_STORAGE), 110)
    }
}
