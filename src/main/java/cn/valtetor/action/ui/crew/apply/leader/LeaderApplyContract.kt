/*
 * Defines the presenter and view pair for a leader application screen. The presenter loads an
 * actor requirement and submits the application. The view shows the requirement by type, the
 * applicant's contact details and the success state.
 */
package cn.valtetor.action.ui.crew.apply.leader

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class LeaderApplyContract {
    interface Presenter : BasePresenter<View>{
        fun getActorRequireInfo(requireId:String,type: Int)
        fun leaderApply(peopleNum: Int, proportional: Int, contacts_name: String, contacts_phone: String,
                  crew_id: String)
    }

    interface View : BaseView {
        fun showActorTemporaryInfo(model: ActorRequireInfo)
        fun showActorProfessionalInfo(model: ActorRequireInfo)
        fun showLeaderInfo(phone: String, name: String)
        fun applySuccess()
        /**
         * The presenter uses this to bind its requests until activity DESTROY.
         */
        val lifecycleProvide: LifecycleProvider<ActivityEvent>
    }
}
