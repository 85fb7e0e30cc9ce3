/*
 * Defines the player screen's MVP pair: the view receives the play credential and exposes its
 * lifecycle provider, while the presenter fetches the credential for a video id.
 */
package cn.valtetor.action.ui.user.player

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class VodPlayerContract {
    interface View: BaseView {
        fun startPlay(model : AuthInfo)
        val provide:LifecycleProvider<ActivityEvent>
    }
    interface Presenter: BasePresenter<View> {
        fun getAuthInfo(vodId:String)
    }
}
