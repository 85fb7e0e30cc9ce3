/*
 * Declares both sides of the professional settlement screen. The presenter fetches the rows by
 * require id and passes the header data and the rows back through the view.
 */
package cn.valtetor.action.ui.crew.hassettled.pro

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.crew.hassettled.ProfessionalSettle

class DirectorSettledProfessionalContract {

    interface View : BaseView{
        fun showSettleList(list: List<ProfessionalSettle>)

        fun showActorInfo(model: ProfessionalSettle,salary: Int)
    }

    interface Presenter : BasePresenter<View>{
        fun getSettle(requireId: String)
    }
}
