/*
 * Shows the account security screen with a toolbar back button, and opens the phone reset screen
 * or the password reset screen when the matching row is tapped.
 */
package cn.valtetor.action.ui.setting.account

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.ui.setting.account.password.PasswordResetActivity
import cn.valtetor.action.ui.setting.account.phone.PhoneResetActivity
import kotlinx.android.synthetic.main.activity_account_security.*

class AccountSecurityActivity : BaseToolbarActivity() {

    override fun getLayoutId(): Int = R.layout.activity_account_security

    override fun initView() {
        showToolbarBack()
    }

    override fun bindView() {
        llPhone.setOnClickListener { enterNext(PhoneResetActivity::class.java) }
        llPassword.setOnClickListener { enterNext(PasswordResetActivity::class.java) }
    }
}
