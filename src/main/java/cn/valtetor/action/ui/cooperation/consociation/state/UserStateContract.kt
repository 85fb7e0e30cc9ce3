/*
 * Declares the presenter and view pair for this screen. The presenter receives the schedule rows,
 * two salary values and isTools through init, and acts on row positions through enterNext. The
 * view exposes showRole and a set of enter methods, each of which receives its arguments in a
 * Bundle.
 */
package cn.valtetor.action.ui.cooperation.consociation.state

import android.os.Bundle
import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.CooperationCrewSchedule

class UserStateContract {
    interface Presenter : BasePresenter<View> {
        fun init(
            list: List<CooperationCrewSchedule>,
            leaderSalary: Int,
            temSalary: Int,
            isTools: String
        )

        /**
         * position indexes the rows most recently given to init or refreshData.
         */
        fun enterNext(position: Int)

        /** Takes the rows that replace the list, so later positions index them. */
        fun refreshData(list: List<CooperationCrewSchedule>)
    }

    interface View : BaseFragmentView {
        fun showRole(type: Int)

        fun enterApplyCancel(b: Bundle)

        fun enterTemporaryList(b: Bundle)

        fun enterLeadRecruit(b: Bundle)

        fun enterLeadCancel(b: Bundle)

        fun enterRecommend(b: Bundle)

        fun enterInvite(b: Bundle)

        fun enterProfessionalContinue(b: Bundle)

        fun enterSign(b: Bundle)

        fun enterComplete(b: Bundle)
        /**
         *
         * 工具人列表
         * @param b 数据
         */
        fun enterToolsList(b: Bundle)
    }

}
