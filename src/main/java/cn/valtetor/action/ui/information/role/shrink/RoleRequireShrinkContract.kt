/*
 * Defines the contract between the requirement fragment and its presenter: the presenter loads one
 * requirement by id and answers through exactly one of two view callbacks.
 */
package cn.valtetor.action.ui.information.role.shrink

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.ActorRequireInfo

class RoleRequireShrinkContract {

    interface View : BaseFragmentView {
        //专业演员需求
        fun professionalInfo(model: ActorRequireInfo)

        //临时演员需求
        fun temporaryInfo(model: ActorRequireInfo)

    }

    interface Presenter : BasePresenter<View> {
        fun getActorRequireInfo(requireId: String)
    }

}
