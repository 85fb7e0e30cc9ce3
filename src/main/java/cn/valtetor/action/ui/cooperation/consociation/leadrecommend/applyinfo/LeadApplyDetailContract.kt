/*
 * Declares the MVP pair for the lead application detail screen: the presenter fetches one
 * LeadApplyInfo by require id, and the view renders it.
 */
package cn.valtetor.action.ui.cooperation.consociation.leadrecommend.applyinfo

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadApplyInfo

class LeadApplyDetailContract {
    interface View : BaseFragmentView {
        fun  showMessage(model : LeadApplyInfo)
    }
    interface Presenter : BasePresenter<View> {
        fun getApplyInfo(requireId : String)
    }
}
