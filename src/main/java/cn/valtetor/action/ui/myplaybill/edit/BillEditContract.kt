/*
 * Defines the MVP contract for editing a crew bill. The presenter loads crew details by id and
 * submits updated fields. The view receives the loaded CrewDetail, or a success notice after an
 * update.
 */
package cn.valtetor.action.ui.myplaybill.edit

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.crew.CrewDetail

import java.io.UnsupportedEncodingException

class BillEditContract {
    interface View : BaseView {
        fun showCrewInfo(model: CrewDetail)

        fun uploadSucceed()
    }

    interface Presenter : BasePresenter<View> {
        @Throws(UnsupportedEncodingException::class)
        fun updateCrewInfo(crewImage: String, crewName: String, crewTheme: String, crewType: Int, bootTime: String,
                           shootCycle: Int, showAddress: String, schedule: Int, crewAbout: String?)
        fun getCrewInfo(crewId: String)

    }
}
