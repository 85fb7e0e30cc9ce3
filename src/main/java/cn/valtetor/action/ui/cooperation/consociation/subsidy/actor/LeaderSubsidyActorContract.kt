/*
 * Declares the view and presenter interfaces for the actor-subsidy screen: the presenter loads
 * actor orders by requirement id, and the view shows them together with the leader's details.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.actor

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.consociation.settle.multiple.ActorOrder

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class LeaderSubsidyActorContract {

    interface View : BaseView {

        /**
         * Gives requests an activity lifecycle through RxLifecycle's LifecycleProvider.
         */
        val provide: LifecycleProvider<ActivityEvent>
        /**
         * 加载演员订单
         */
        fun showActorList(list: MutableList<ActorOrder>)
        /**
         * 招募人数
         */
        fun showRecruitCount(count:Int)

        fun leaderInfo(avatar: String, nickname: String, location: String, age: Int, sex: Int,userNo:Int)
        /**
         * The position identifies the actor row whose subsidy is to be set.
         */
        fun goSetSubsidy(b: Bundle,position:Int)
    }

    /**
     * 请求逻辑
     */
    interface Presenter : BasePresenter<View> {
        /**
         * requireId selects which requirement's actor orders are loaded.
         */
        fun getActorOrderList(requireId: String)
        fun setSubsidy(position:Int)
    }
}
