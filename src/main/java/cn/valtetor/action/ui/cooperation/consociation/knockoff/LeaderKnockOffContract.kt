/*
 * Pairs the view and presenter interfaces for the confirm screen. The view shows the user's own
 * profile, supplies a lifecycle provider for binding requests and reports success. The presenter
 * is initialised with the list, and wrapUp then submits it.
 */
package cn.valtetor.action.ui.cooperation.consociation.knockoff

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class LeaderKnockOffContract {
    interface View : BaseView {
        fun showPersonalInfo(avatar: String, nickname: String, location: String, age: Int, sex: Int, userNo: Int)
        fun getProvide() : LifecycleProvider<ActivityEvent>
        fun applySucceed()
    }

    interface Presenter : BasePresenter<View> {
        fun init(list: List<ActorListByStatus>)
        fun wrapUp()

    }

}
