/*
 * Pairs the subsidy explanation screen with its presenter: the presenter fetches sign-in info and
 * pushes results to the view's callbacks, while the view exposes its lifecycle for binding
 * requests.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.extra

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class LeaderSubsidyExplainContract {

    interface View : BaseView {
        fun showActorInfo(model: ActorSignInfo)
        fun showLeaderName(nickname: String)
        val provide: LifecycleProvider<ActivityEvent>
    }

    interface Presenter : BasePresenter<View> {
        fun getActorInfo(requireId: String, userNo: Int)
    }
}
