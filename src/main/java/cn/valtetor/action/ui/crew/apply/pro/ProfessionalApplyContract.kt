/*
 * Declares the two sides of the apply screen. The view exposes its lifecycle provider so presenter
 * requests end on destroy, and it receives leaders and success. The presenter loads requirement
 * info and submits the application.
 */
package cn.valtetor.action.ui.crew.apply.pro

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.LeaderListByUserNo
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class ProfessionalApplyContract {
    interface View : BaseView {
        fun applySuccess()

        val lifecycleProvider: LifecycleProvider<ActivityEvent>

        fun showLeaderListByUserNo(model: ArrayList<LeaderListByUserNo>)
    }

    interface Presenter : BasePresenter<View> {
        fun getActorRequireInfo(requireId: String, isProfessional: Boolean)

        fun apply(crewId: String, position: Int)
    }

}
