/*
 * Resets the password by phone: the stored phone fills the phone field, the code button asks the
 * presenter to send a code, and save checks the phone, code and password before asking the
 * presenter to apply them. Once the presenter reports a sent code, getCode starts a countdown on
 * the code button, driven by a Handler and a Runnable that reposts itself each second. A
 * successful save shows a toast and closes the screen.
 */
package cn.valtetor.action.ui.setting.account.password

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.utils.RegexUtils
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.utils.Validator
import kotlinx.android.synthetic.main.activity_password_reset.*

class PasswordResetActivity : BaseMvpActivity<PasswordResetContract.View, PasswordResetPresenter>(), PasswordResetContract.View {

    var sp: SPUtils? = null
    var isTimingFirst: Boolean = false
    // Seconds left on the countdown; each tick lowers it by one, and it returns to 60 when the
    // count finishes.
    var all_Minu = 60
    var mPhone: String? = null

    override fun getLayoutId(): Int = R.layout.activity_password_reset

    override fun initView() {
        showToolbarBack()
        sp = SPUtils.getInstance(this, C.USERINFO_SP)
        // Falls back to an empty string when no phone is stored, which leaves the phone field
        // blank.
        mPhone = sp!!.getString(C.SP_USER_PHONE, "")

        // Ticks the countdown once per second until doChangeTVTime stops it
        runnable = Runnable {
            mHandler.sendEmptyMessage(0)
            mHandler.postDelayed(runnable, 1000)
        }
    }

    override fun bindView() {
        etPhone.text = mPhone

        tvVerification.setOnClickListener {
            if (TextUtils.isEmpty(etPhone.text.toString())) {
                showToast("手机号不能为空")
            } else if (!RegexUtils.isMobileExact(etPhone.text.toString())) {
                showToast("手机号码格式错误")
            } else {
                if (!isTimingFirst) {
                    isTimingFirst = true
                }
                mPresenter?.getVerification(etPhone.text.toString())
            }
        }

        tvSave.setOnClickListener {
            val phone = etPhone.text.toString()
            val verfication = etVerification.text.toString()
            val password = etPassword.text.toString()

            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号")
            } else if (phone.length != 11) {
                showToast("请输入正确的手机号")
            } else if (TextUtils.isEmpty(verfication) || verfication.length != 6) {
                showToast("请输入正确的验证码")
            } else if (TextUtils.isEmpty(password)) {
                showToast("请输入新密码")
            } else if (!Validator.isPassword(password)) {
                showToast("6－25位密码且至少包含一位字母")
            } else {
                mPresenter?.setNewPassword(phone, password, verfication)
            }
        }
    }

    var runnable: Runnable? = null
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg != null) {
                when (msg.what) {
                    0 -> doChangeTVTime()
                    else -> {
                    }
                }
            }
        }
    }

    // With all_Minu at 60, the first tick shows 59 and later ticks show 58 down to 1. The tick
    // after that resets the value to 60, restores the button text and removes the Runnable, which
    // reposted itself just before this message ran.
    private fun doChangeTVTime() {
        if (all_Minu > 1) {
            all_Minu--
            tvVerification.text = "$all_Minu" + "秒"
        } else {
            all_Minu = 60
            tvVerification.text = "获取验证码"
            isTimingFirst = false
            mHandler.removeCallbacks(runnable)
        }
    }

    override fun getCode() {
        // Removing the pending Runnable first keeps a repeated request from starting a second
        // chain of ticks next to the running one.
        mHandler.removeCallbacks(runnable)
        mHandler.post(runnable)
    }

    override fun onDestroy() {
        // Drops the pending Runnable and queued tick messages so that no tick updates views after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun setPasswordSucceed() {
        showToast("修改成功")
        finish()
    }

}
