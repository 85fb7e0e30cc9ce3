/*
 * Pairs the presenter that loads or cancels a recruitment requirement with the view that shows it
 * as a temporary-actor or role requirement and can hide its salary.
 */
package cn.valtetor.action.ui.information.role.director

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorRequireInfo

class DirectorRoleContract {
    interface Presenter : BasePresenter<View> {
        fun showRoleInfo(requireId: String)
        fun cancelRecruit()
    }

    interface View : BaseView {
        fun showTemInfo(model: ActorRequireInfo)
        fun showProInfo(model: ActorRequireInfo)
        fun cancelSucceed()
        fun hideSalary()
    }
}
