/*
 * Pairs the fragment view and presenter for one actor requirement: the presenter loads it by id,
 * then calls one of the two display methods and may hide the salary.
 */
package cn.valtetor.action.ui.information.role.cooperation

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.ActorRequireInfo

class ActorRequireContract {

    interface View : BaseFragmentView {

        fun professionalInfo(model: ActorRequireInfo)

        fun temporaryInfo(model: ActorRequireInfo)

        /**
         * 隐藏薪资信息
         * */
        fun hideSalary()
    }

    interface Presenter : BasePresenter<View> {

        fun init(requireId: String)

        fun getActorRequireInfo()
    }
}
