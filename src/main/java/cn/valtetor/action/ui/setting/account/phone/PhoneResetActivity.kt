/*
 * Screen for replacing the account's phone number. The presenter fills in the current number
 * through showPhoneNumber, and the user requests a code and types a new number. Save validates the
 * input and hands it to the presenter's updatePhone. Once the presenter reports success through
 * resetSucceed, the screen closes.
 */
package cn.valtetor.action.ui.setting.account.phone

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity

/**
 *
 * 重置手机号码View
 *
 */
class PhoneResetActivity : BaseMvpActivity<PhoneResetContract.View, PhoneResetPresenter>(), PhoneResetContract.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_phone_reset
    }


    override fun initView() {
        showToolbarBack()

    }

    override fun bindView() {
        val etVerification = findViewById<EditText>(R.id.etVerification)//验证码
        val etPhoneNew = findViewById<EditText>(R.id.etPhoneNew)
        val editTextArr = arrayOf(etVerification, etPhoneNew)
        setEditFocusListener(editTextArr)

        //获取验证码
        findViewById<TextView>(R.id.tvVerification).setOnClickListener { mPresenter?.getVerification() }

        //保存
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val phoneNew = findViewById<EditText>(R.id.etPhoneNew).text.toString()
            val verification = findViewById<EditText>(R.id.etVerification).text.toString()

            // Checks run top to bottom and only the first failing one is toasted; for example, a
            // 7-digit new number stops at the length rule before the code field is looked at.
            when {
                TextUtils.isEmpty(phoneNew) -> showToast("请输入新的手机号")
                phoneNew.length != 11 -> showToast("请输入正确的手机号")
                // Compares against the number shown in tvPhone, which showPhoneNumber filled from
                // the presenter's stored value.
                phoneNew == findViewById<TextView>(R.id.tvPhone).text.toString() -> showToast("请确认新手机号码与原手机号码不一致")
                TextUtils.isEmpty(verification) -> showToast("请输入验证码")
                verification.length < 6 || verification.length > 25 -> showToast("请输入6－25位密码且至少包含一位字母")
                else -> mPresenter?.updatePhone(phoneNew, verification)
            }
        }
    }


    /**
     * 展示手机号
     */
    override fun showPhoneNumber(phone: String) {
        findViewById<TextView>(R.id.tvPhone).text = phone
    }


    /**
     * 保存成功
     */
    override fun resetSucceed() {
        finish()
    }
}
