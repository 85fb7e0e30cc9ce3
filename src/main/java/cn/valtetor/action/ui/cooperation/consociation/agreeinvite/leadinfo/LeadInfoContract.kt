/*
 * Defines the view and presenter pair for a leader's details: the presenter fetches them by
 * require id and gives one LeaderByActor to the view.
 */
package cn.valtetor.action.ui.cooperation.consociation.agreeinvite.leadinfo

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.LeaderByActor

class LeadInfoContract {
    interface View : BaseFragmentView {
        fun showLeadInfo(model: LeaderByActor)
    }

    interface Presenter : BasePresenter<View> {
        fun getLeadInfo(requireId: String)
    }
}
