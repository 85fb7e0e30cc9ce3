/*
 * Shows a static about screen under the base toolbar with no right-side button, and sets the back
 * icon to simply close the screen.
 */
package cn.valtetor.action.ui.setting

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity

class AboutOurActivity : BaseActivity() {
    override fun needRightImageBtn(): Boolean = false

    override fun needToolbar(): Boolean = true


    override fun getLayoutId(): Int = R.layout.setting_about_our_layout

    override fun initView() {
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        backUpView!!.setOnClickListener { finish() }
    }

    override fun bindView() {
    }


}
