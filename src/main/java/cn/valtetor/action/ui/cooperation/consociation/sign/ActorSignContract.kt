/*
 * Declares the view and presenter pair for the actor sign-in screen. The presenter looks up the
 * role type, cancels an application, fetches the leader's details and applies to wrap up. The view
 * supplies hooks to build professional or temporary pages, show leader info, and react once a
 * cancel succeeds.
 */
package cn.valtetor.action.ui.cooperation.consociation.sign

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.LeaderByActor

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class ActorSignContract{
    interface View: BaseView {

        /**
         * Lifecycle that the presenter binds its requests to.
         */
        val provide: LifecycleProvider<ActivityEvent>

        fun showProfessional()

        fun showTemporary()

        /**
         * 显示组长信息
         */
        fun showLeaderInfo(model: LeaderByActor)

        fun cancelSuccess()
    }

    interface Presenter: BasePresenter<ActorSignContract.View> {
        /**
         * 获取角色类型
         */
        fun getRoleType()

        /**
         * 取消申请
         * @param  requireId
         */
        fun cancelApply(requireId: String)

        /**
         * 获取组长详情
         * @param  requireId
         */
        fun getLeaderInfo(requireId: String)

        /**
         * 申请收工
         * @param  orderId
         */
        fun applyWrapUp(orderId: String)
    }
}
