/*
 * Defines the view and presenter pair for the director sign screen. The presenter receives the
 * requirement id through init, decides when the finish-apply bar is shown or hidden, and hands a
 * bundle to enterWrapUp to open the wrap-up screen.
 */
package cn.valtetor.action.ui.crew.sign.pro

import android.os.Bundle
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class DirectorSignProfessionalContract {

    interface View : BaseView {

        fun showFinishApply()
        fun hideFinishApply()
        fun getLifecycleProvide(): LifecycleProvider<ActivityEvent>
        fun enterWrapUp(b: Bundle)
    }

    interface Presenter : BasePresenter<View> {

        fun init(requireId : String)
        fun wrapUp()
        fun finishApply()
        fun showInfo(info: ActorRequireInfo)
    }

}
