/*
 * Declares the MVP pair for the underway screen. The presenter takes an id through init and sends
 * a leader's status decision, and the view refreshes and supplies an activity lifecycle provider.
 */
package cn.valtetor.action.ui.cooperation.consociation.underway

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class LeaderUnderwayContract {

    interface Presenter : BasePresenter<View> {
        fun updateActorApplyStatusByLeader(lead_status: Int, actorApplyId_userNo: String)
        fun init(requireId: String)
    }

    interface View : BaseView {
        fun refresh()
        fun getProvide(): LifecycleProvider<ActivityEvent>
    }
}
