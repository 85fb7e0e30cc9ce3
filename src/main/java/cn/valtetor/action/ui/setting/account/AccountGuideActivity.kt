/*
 * Shows an account guide screen from its layout with a toolbar back button and binds no listeners.
 */
package cn.valtetor.action.ui.setting.account

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity

class AccountGuideActivity : BaseToolbarActivity() {

    override fun getLayoutId(): Int = R.layout.activity_account_guide

    override fun initView() {
        showToolbarBack()
    }

    override fun bindView() {
    }
}
