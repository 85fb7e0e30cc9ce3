/*
 * Defines the two sides of a professional actor's sign status page: the presenter fetches records
 * by requirement id and status, and the view receives one actor record plus whether any record
 * exists.
 */
package cn.valtetor.action.ui.cooperation.consociation.sign.pro

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.ActorListByStatus

class ProfessionalSignContract {

    interface Presenter : BasePresenter<View> {

        fun getStateInfo(
            requireId: String,
            status: Int
        )
    }

    interface View : BaseFragmentView {

        fun showMessage(model: ActorListByStatus)

        fun showInfo(canShow: Boolean)
    }
}
