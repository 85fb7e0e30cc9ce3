/*
 * Declares both sides of the wrap-state list. The presenter is started with a request id, a lead
 * number and a state. The view takes a list through showMsg and supplies a fragment lifecycle
 * provider.
 */
package cn.valtetor.action.ui.crew.wrapup.tem.state

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.ActorListByStatus

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

class WrapStateContract {

    interface View : BaseFragmentView {

        fun showMsg(model: List<ActorListByStatus>)

        fun getLifecycleProvide(): LifecycleProvider<FragmentEvent>
    }

    interface Presenter : BasePresenter<View> {

        fun init(requireId: String, leadNo: Int, state: Int)

    }

}
