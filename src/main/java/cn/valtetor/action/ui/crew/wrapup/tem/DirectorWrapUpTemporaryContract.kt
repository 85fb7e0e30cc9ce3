/*
 * Defines the view and presenter interfaces for the temporary-actor wrap-up screen. The presenter
 * is initialised with the requirement, the lead user and the head count. It then pushes profile
 * data and finish-apply visibility to the view, and hands a Bundle to the view when the apply
 * screen should open.
 */
package cn.valtetor.action.ui.crew.wrapup.tem

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.main.IdentityInfo

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class DirectorWrapUpTemporaryContract {

    interface View : BaseView {

        fun lifecycleProvider(): LifecycleProvider<ActivityEvent>

        fun showMsg(model: IdentityInfo)

        /**
         * true shows the finish-apply button and false hides it completely.
         */
        fun showApply(isShow: Boolean)

        /**
         * b becomes the extras of the agree-finish screen.
         */
        fun goApply(b: Bundle)
    }

    interface Presenter : BasePresenter<View> {

        fun init(requireId: String, leadNo: Int, allNum: Int)

        /**
         * The activity calls this from onStart, so it runs on every return to the screen.
         */
        fun getFinishApply()

        /**
         * Triggered by tapping the finish-apply button; the presenter is expected to answer
         * through goApply.
         */
        fun enterApply()
    }
}
