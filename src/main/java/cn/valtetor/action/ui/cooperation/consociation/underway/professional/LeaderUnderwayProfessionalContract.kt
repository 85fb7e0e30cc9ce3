/*
 * Pairs a view that renders one actor record and toggles a status row with a presenter that loads
 * actors for a requirement and status.
 */
package cn.valtetor.action.ui.cooperation.consociation.underway.professional

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.ActorListByStatus

class LeaderUnderwayProfessionalContract {
    interface View : BaseFragmentView {
        fun showMessage(model: ActorListByStatus)
        fun showInfo(canShow: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun getActorList(requireId: String, status: Int)
    }
}
