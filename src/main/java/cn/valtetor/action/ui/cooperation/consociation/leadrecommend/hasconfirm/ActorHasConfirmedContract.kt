/*
 * Declares the MVP pair for the confirmed-actors list: the presenter fetches the list by require
 * id, and the view either shows it or hides its header and default view.
 */
package cn.valtetor.action.ui.cooperation.consociation.leadrecommend.hasconfirm

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus

class  ActorHasConfirmedContract {

    interface View : BaseFragmentView {
        fun showMessage(model : List<ActorApplyListByStatus>)

        fun hideMessage()
    }

    interface Presenter : BasePresenter<View> {
        fun getConfirmMessage(requireId : String)
    }
}
