/*
 * Contract between the actor-application list and its presenter: loading by requirement id, and
 * confirming or refusing one entry.
 */
package cn.valtetor.action.ui.crew.recruit.professional.actor

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus

/**
 * <pre>
 * 文件说明 :临演报名列表
 * </pre>
 */
class DirectorApplyActorContract {
    interface View : BaseView {
        fun showApplyList(list: List<ActorApplyListByStatus>)
        fun showApplyTop(isShow:Boolean)
        /**
         * Called when a change should make the host reload related lists.
         */
        fun onRefresh()
    }

    interface Presenter : BasePresenter<View> {
        fun getApplyList(requireId:String)
        /**
         * Both take the row position as reported by the adapter's click listener.
         */
        fun refuseActor(position: Int)
        fun confirmActor(position: Int)
    }

}
