/*
 * Pairs the withdraw screen's view and presenter: the presenter calls showApplyInfo and
 * cancelSucceed on the view and reads provide to tie its requests to the activity lifecycle.
 */
package cn.valtetor.action.ui.cooperation.consociation.cancel.leader

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class LeadCancelContract {
    interface View: BaseView{
        val provide: LifecycleProvider<ActivityEvent>
        fun showApplyInfo(model: LeadApplyInfo)
        fun cancelSucceed()
    }
    interface Presenter: BasePresenter<View>{
        /**
         * Sets the state that getApplyInfo and cancel use, so it must be called first.
         */
        fun init(requireId: String)
        fun getApplyInfo()
        fun cancel()
    }
}
