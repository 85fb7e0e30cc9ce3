/*
 * Declares the two sides of an MVP pair. The Presenter side receives a request id and row
 * positions from taps on leader and actor lists, covering opening details, confirming, refusing
 * and selecting. The View side fills the applied and completed leader and actor lists, shows or
 * hides their header rows, and navigates by Bundle. It also exposes an Activity lifecycle provider
 * so the presenter can tie its Rx work to that lifecycle.
 */
package cn.valtetor.action.ui.crew.recruit.pro

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.CooperationLeader

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class RecruitProfessionalContract {
    interface Presenter : BasePresenter<View> {
        /**
         * The request id is a String. The other Presenter calls identify rows only by Int position
         * or take no argument.
         */
        fun init(requestId: String)
        fun showInfo(info: ActorRequireInfo)

        //进入领队详情
        fun enterApplyLead(position: Int)

        //进入演员详情
        fun enterApplyActor(position: Int)

        /**
         * Takes a row position from the completed-leaders list.
         */
        fun leadCompleteClick(position: Int)

        fun enterCompleteLead(position: Int)
        fun enterCompleteActor()
        fun confirmLeader(position: Int)
        fun refuseLeader(position: Int)
        fun confirmActor(position: Int)
        fun refuseActor(position: Int)
        fun cancelTheUser()

    }

    interface View : BaseView {
        //添加完成领队和演员数量
        fun addCompleteHead(signCount: Int)

        //报名领队列表
        fun showApplyLeaderList(model: ArrayList<CooperationLeader>)
        //审核领队列表
        fun showCompleteLeaderList(model: ArrayList<CooperationLeader>)
        //显示完成的领队头部
        fun showCompleteLeadHead(count: Int)

        fun hideCompleteLeadHead()

        //显示报名演员列表
        fun showApplyProfessionalList(model: ArrayList<ActorApplyListByStatus>)

        //显示完成演员列表
        fun showCompleteActorList(model: ArrayList<ActorApplyListByStatus>)


        //进入个人基本信息
        fun enterPersonInfo(b: Bundle)

        fun enterCompleteLead(b: Bundle)


        fun showApplyLeaderHead()

        fun hideApplyLeaderHead()

        fun showApplyActorHead()

        fun hideApplyActorHead()

        fun confirmActor()
        fun hideConfirmActor()

        /**
         * Returns an rxlifecycle2 LifecycleProvider for ActivityEvent, which can bind Rx streams
         * so they are disposed at a chosen activity event.
         */
        fun getLifecycleProvide(): LifecycleProvider<ActivityEvent>

    }
}
