/*
 * Defines the view and presenter sides of the leader-salary screen: the view receives the actor
 * list, the leader profile and the refusal result, and supplies the lifecycle the presenter binds
 * its requests to.
 */
package cn.valtetor.action.ui.crew.salary.leader

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.crew.salary.ActorSettle
import cn.valtetor.action.ui.main.IdentityInfo
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class DirectorLeaderSalaryContract {
    interface View: BaseView {
        fun showActorList(list: List<ActorSettle>)
        fun showBasicInfo(model: IdentityInfo)
        /**
         * The presenter reads this in initData to dispose of its requests on DESTROY.
         */
        fun getProvide(): LifecycleProvider<ActivityEvent>
        /**
         * The server took the refusal.
         */
        fun refuseSucceed()
    }

    interface Presenter: BasePresenter<View> {
        /**
         * Also starts loading the leader profile for the same userNo.
         */
        fun getActorList(requireId: String, userNo: Int)
        fun refuseSettle(requireId: String, userNo: Int)
    }
}
