/*
 * Pairs the View and Presenter interfaces of the temporary settlement screen. The presenter takes
 * a requirement id in getSettle, and the view takes the list of groups plus a header model with
 * its salary as a whole number.
 */
package cn.valtetor.action.ui.crew.hassettled.tem

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.crew.hassettled.TemporarySettle

class DirectorSettledTemporaryContract {
    interface View : BaseView {
        fun showSettleList(list: List<TemporarySettle>)
        fun addHeader(model: TemporarySettle, salary: Int)
    }

    /**
     * Typed by View, so a presenter of this contract works only with views that can show the list
     * and the header.
     */
    interface Presenter : BasePresenter<View> {
        fun getSettle(requireId: String)
    }
}
