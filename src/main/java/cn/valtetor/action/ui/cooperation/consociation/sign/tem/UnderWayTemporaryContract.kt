/*
 * Declares the contract for the in-progress temporary cooperation screen. The presenter is seeded
 * through init with a requirement id and a status. It fetches the actor data and then the leader
 * data, and tells the view to show or hide each panel.
 */
package cn.valtetor.action.ui.cooperation.consociation.sign.tem

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.LeaderByActor

class UnderWayTemporaryContract{

    interface View : BaseFragmentView{
        fun showLeaderInfo(model : LeaderByActor)
        fun showActorInfo(model: ActorListByStatus)
        fun hideActorInfo()
        fun hideLeaderInfo()
    }

    interface Presenter : BasePresenter<UnderWayTemporaryContract.View>{
        fun init(requireId : String, status : Int)
        fun getActorListByStatus()
        fun getLeaderByActorUserNo()
    }
}
