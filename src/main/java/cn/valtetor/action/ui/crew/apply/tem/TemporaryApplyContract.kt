/*
 * Pairs the screen and presenter for a temporary-actor application: the presenter takes a
 * requirement id with an optional leader number, and an apply request with a crew id and leader
 * row position, while the View receives the requirement, the leader list and the success signal.
 */
package cn.valtetor.action.ui.crew.apply.tem

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.LeaderListByUserNo

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.ArrayList

class TemporaryApplyContract {
    interface View : BaseView {
        fun getLifecycleProvide(): LifecycleProvider<ActivityEvent>
        fun showLeaderListByUserNo(model: ArrayList<LeaderListByUserNo>)
        fun showActorRequireInfo(model: ActorRequireInfo)
        fun applySuccess()
    }

    interface Presenter : BasePresenter<View> {
        fun getActorRequireInfo(requireId: String,leadUserNo: String?)
        fun apply(crewId: String, position: Int)
    }
}
