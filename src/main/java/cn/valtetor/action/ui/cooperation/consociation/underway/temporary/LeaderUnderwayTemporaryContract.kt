/*
 * MVP contract for a screen that lists actors by status. The presenter fetches actor or tool lists
 * and sends leader actions. Results come back through addData and isEmpty, which
 * LeaderUnderwayTemporaryFragment implements.
 */
package cn.valtetor.action.ui.cooperation.consociation.underway.temporary

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.ActorListByStatus

class LeaderUnderwayTemporaryContract {
    interface View : BaseFragmentView {
        fun addData(list: MutableList<ActorListByStatus>)
        fun isEmpty(isEmpty: Boolean)
    }
    interface Presenter : BasePresenter<View> {
        fun getActorList(requireId: String, status: Int)
        fun getToolsList(requireId: String, status: Int)
        fun illegalLeft(requireId: String, orderId: String)
        fun updateActorApplyStatusByLeader(lead_status: Int, actorApplyId_userNo: String)
    }
}
