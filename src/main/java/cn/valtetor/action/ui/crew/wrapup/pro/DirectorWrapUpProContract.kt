/*
 * Defines the view and presenter interfaces for the professional wrap-up screen. The view exposes
 * an activity lifecycle so the presenter can bind its requests to it. The presenter confirms the
 * wrap-up result and sends per-actor satisfaction scores.
 */
package cn.valtetor.action.ui.crew.wrapup.pro

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class DirectorWrapUpProContract {

    interface View : BaseView {

        /**
         * The presenter reads this in initData and binds the confirm request to it until DESTROY.
         */
        fun getProvide(): LifecycleProvider<ActivityEvent>

        /**
         * Called only when the confirm request succeeds with an OK status.
         */
        fun confirmSucceed()
    }

    interface Presenter : BasePresenter<View> {

        /**
         * img holds local image paths to upload; an empty list sends no images.
         */
        fun confirmResult(isContinue:Int,ordId:String,setTime:String?,collectiveAddress:String?, img: MutableList<String>)

        fun addScore(requireId:String,userNo:Int,isSatisfaction:Boolean)

    }
}
