/*
 * Pairs the crew list view, which receives the loaded crews and whether any exist, with a
 * presenter that can request the list.
 */
package cn.valtetor.action.ui.main.cooperate

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.CooperationCrew

class CrewCooperateContract {

    interface View : BaseFragmentView {

        fun showCrewList(list: List<CooperationCrew>)

        fun showCrewTop(isShow: Boolean)
    }

    interface Presenter : BasePresenter<View> {

        fun getCrewList()
    }
}
