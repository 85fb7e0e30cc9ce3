/*
 * Defines the MVP pair for the circle list. The presenter exposes init, refreshData and loadMore.
 * It answers through the View's refresh, loadMore, hideRefresh and showEmpty, and
 * getLifecycleProvide hands it the activity's lifecycle events.
 */
package cn.valtetor.action.ui.circle.mycircle

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.circle.Circle
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class MyCircleContract {
    interface View : BaseView {
        fun refresh(model: ArrayList<Circle>)
        fun loadMore(model: ArrayList<Circle>)
        fun hideRefresh()
        fun showEmpty(isEmpty: Boolean)
        fun getLifecycleProvide(): LifecycleProvider<ActivityEvent>
    }

    interface Presenter : BasePresenter<View> {
        fun refreshData()
        fun loadMore()
        fun init()
    }
}
