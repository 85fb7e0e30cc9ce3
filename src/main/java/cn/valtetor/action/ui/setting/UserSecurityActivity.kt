/*
 * Shows the account security menu under a toolbar with no right-side button. The back icon closes
 * it, and its two rows open the change-password and change-phone screens through startIntent.
 */
package cn.valtetor.action.ui.setting

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import kotlinx.android.synthetic.main.setting_user_security_layout.*

class UserSecurityActivity : BaseActivity() {
    override fun needRightImageBtn(): Boolean = false

    override fun needToolbar(): Boolean = true


    override fun getLayoutId(): Int = R.layout.setting_user_security_layout

    override fun initView() {
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        backUpView!!.setOnClickListener { finish() }
        userChangePswLayout.setOnClickListener { startIntent(ChangePswActivity::class.java) }
        userChangePhoneLayout.setOnClickListener { startIntent(ChangePhoneActivity::class.java) }
    }

    // All listeners are attached in initView, so bindView has nothing to add.
    override fun bindView() {
    }


}
