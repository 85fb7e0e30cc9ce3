/*
 * Declares the MVP pair for the completion screen. The view only exposes its activity lifecycle
 * provider, and the presenter adds nothing to BasePresenter.
 */
package cn.valtetor.action.ui.cooperation.consociation.complete

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 描述：群提交完成
 */
class CompleteContract {

    interface View : BaseView {

        fun getProvide(): LifecycleProvider<ActivityEvent>

    }

    interface Presenter : BasePresenter<View>
}
