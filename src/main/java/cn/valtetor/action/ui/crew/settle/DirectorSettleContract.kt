/*
 * Defines the settlement screen's MVP pair: the presenter loads entries and submits a settlement
 * with signatures, and the view shows the list, totals and the result.
 */
package cn.valtetor.action.ui.crew.settle

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

class DirectorSettleContract {

    interface Presenter : BasePresenter<DirectorSettleContract.View> {
        fun getSettleList(requireId: String)

        fun goSettle(mCrewId: String, mLead_user_no: String, list: MutableList<String>)
    }


    interface View : BaseView {
        fun showSettleList(list: MutableList<LeadSettle>)

        /**
         * Gets the entry count and the summed salary of the loaded list.
         */
        fun showSalary(count: Int, salary: Int)

        fun settleSuccess(salary: Int)
    }

}
