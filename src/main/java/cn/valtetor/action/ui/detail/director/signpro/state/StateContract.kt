/*
 * Declares the view and presenter pair for a fragment that lists sign-in info and actors by state.
 * The presenter's init takes a request id and state. The view exposes its fragment lifecycle
 * provider, so a presenter can tie its work to fragment events.
 */
package cn.valtetor.action.ui.detail.director.signpro.state

import android.os.Bundle

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ActorSignList

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

class StateContract {
    interface View : BaseFragmentView {

        fun showInfoList(model: ArrayList<ActorSignList>)
        fun showActorList(model: ArrayList<ActorListByStatus>)

        fun showTime(time: String)
        fun hideShootInfo()
        fun hideAll()

        fun getLifecycleProvide(): LifecycleProvider<FragmentEvent>

        fun enterPersonInfo(b: Bundle)
    }

    interface Presenter : BasePresenter<View> {
        fun init(requireId: String, state: Int)

        fun enterPersonInfo(position: Int)
    }
}
