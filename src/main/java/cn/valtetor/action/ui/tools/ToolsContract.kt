/*
 * Ties the tools screen to its presenter; the view supplies a lifecycle provider so the
 * presenter's requests can be bound to the activity's destroy event.
 */
package cn.valtetor.action.ui.tools

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.CooperationCrew

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class ToolsContract {

    interface Presenter : BasePresenter<View> {
        fun getList()
    }

    interface View : BaseView {
        fun getProvide(): LifecycleProvider<ActivityEvent>
        fun showList(model: MutableList<CooperationCrew>)
    }
}
