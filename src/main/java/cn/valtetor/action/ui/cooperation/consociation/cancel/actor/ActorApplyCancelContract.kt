/*
 * Contract between the cancel-application screen and its presenter. The presenter loads leader
 * info and withdraws, reporting through showLeaderInfo, cancelSuccess or tips.
 */
package cn.valtetor.action.ui.cooperation.consociation.cancel.actor

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class ActorApplyCancelContract {

    interface View : BaseView {
        fun showLeaderInfo(model: LeaderByActor)
        fun cancelSuccess()
        /**
         * Supplies the activity lifecycle that the presenter binds its requests to.
         */
        fun getProvide(): LifecycleProvider<ActivityEvent>
    }

    interface Presenter : BasePresenter<View> {
        fun init(requireId: String)
        fun getLeaderInfo()
        fun cancel()
    }

}
