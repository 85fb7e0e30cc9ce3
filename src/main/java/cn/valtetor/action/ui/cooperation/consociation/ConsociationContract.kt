/*
 * Defines the contract for the consociation screen. The presenter loads and refreshes schedule
 * lists and picks the current day. The view renders the lists as pages, refreshes the visible
 * page, shows or hides the bottom bar and jumps to a day index.
 */
package cn.valtetor.action.ui.cooperation.consociation

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.CrewCoopScheduleTime

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class ConsociationContract {

    interface View : BaseView {
        fun showCrewScheduleList(modelList: java.util.ArrayList<CrewCoopScheduleTime>)
        /**
         * Supplies the activity's lifecycle so the presenter can bind its requests to
         * ActivityEvent stages.
         */
        fun getProvide(): LifecycleProvider<ActivityEvent>
        fun refreshList(modelList: java.util.ArrayList<CrewCoopScheduleTime>)
        fun showBottom(isShow: Boolean)
        fun showCurrentDay(current: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun getCoopList()
        fun getCrewList()
        fun init(crewId: String, type: Int)
        fun freshCrewList()
        fun setCurrent(list: List<CrewCoopScheduleTime>)
    }
}
