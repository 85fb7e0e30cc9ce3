/*
 * Declares the interfaces for the crew list. The presenter loads lists by place and type, and the
 * view receives the rows and an empty-state flag.
 */
package cn.valtetor.action.ui.main.local

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.main.IndexBill

class CrewLocalContract {
    interface View : BaseFragmentView {
        fun showCrewList(list: MutableList<IndexBill>)
        fun showCrewTop(isShow: Boolean)
    }

    interface Presenter : BasePresenter<CrewLocalContract.View> {
        fun init(place: String, crewType: Int)
        fun getCrewList(place: String)
    }
}
