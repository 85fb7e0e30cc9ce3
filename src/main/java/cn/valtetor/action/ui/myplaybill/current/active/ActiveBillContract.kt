/*
 * Defines the view and presenter pair for the bill list. The presenter sends set-current, delete
 * and complete requests, and the view updates rows or asks for a reload.
 */
package cn.valtetor.action.ui.myplaybill.current.active

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

class ActiveBillContract {
    interface View : BaseView {

        fun setCurrentItem(position: Int)

        fun deleteItem(position: Int)

        fun refreshData()
    }

    interface Presenter : BasePresenter<View> {


        fun setCurrent(crewId: String, position: Int)

        fun deleteCrew(crewId: String, position: Int)

        fun setComplete(crewId: String, userNo: Int)
    }

}
