/*
 * Shows the change-phone layout under a toolbar with no right-side button. The back icon closes
 * the screen, and bindView attaches no listeners.
 */
package cn.valtetor.action.ui.setting

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity

class ChangePhoneActivity : BaseActivity() {
    override fun needRightImageBtn(): Boolean = false

    override fun needToolbar(): Boolean = true


    override fun getLayoutId(): Int = R.layout.activity_change_phone

    override fun initView() {
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        backUpView!!.setOnClickListener { finish() }
    }

    override fun bindView() {
    }


}
