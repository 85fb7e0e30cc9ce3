/*
 * MVP contract for the settlement signature screen: the view exposes its lifecycle provider and
 * takes the settlement list and a success notice, while the presenter loads the list and submits
 * lead user numbers, crew id and signature path.
 */
package cn.valtetor.action.ui.crew.signature

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.crew.settle.LeadSettle

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class DirectorSignatureContract {
    interface View : BaseView{
        fun getProvide() : LifecycleProvider<ActivityEvent>

        fun showSettleList(list: MutableList<LeadSettle>)

        fun settleSucceed()

    }

    interface Presenter : BasePresenter<View>{
        fun getSettleList(requireId: String)

        fun goSettle(requireId: String, mLead_user_no: String, crewId: String, path: String)
    }
}
