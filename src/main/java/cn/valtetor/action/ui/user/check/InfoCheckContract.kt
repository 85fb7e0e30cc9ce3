/*
 * Defines the check screen's two sides: the View methods that fill the screen, such as
 * showBasicInfo, showEvaluateDialog and showAvoidButton, and the Presenter actions init,
 * getEvaluate and addFree that the activity calls.
 */
package cn.valtetor.action.ui.user.check

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.main.IdentityInfo

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class InfoCheckContract {

    interface View: BaseView {
        fun getProvide(): LifecycleProvider<ActivityEvent>
        fun showBasicInfo(model: IdentityInfo)
        fun showEvaluateDialog(positive: Int, negative: Int)
        fun showAvoidButton()
    }

    interface Presenter: BasePresenter<View> {
        fun addFree()
        fun getEvaluate()
        fun init(userNo: Int)
    }

}
