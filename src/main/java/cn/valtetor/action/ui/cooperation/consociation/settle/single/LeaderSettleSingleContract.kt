/*
 * Declares the view and presenter pair for settling a labour application whose settlement mode is
 * self-settled. The presenter loads the application by requirement id and list size and hands it
 * to showApplyInfo. It then submits the settlement, and the view hears back through applySuccess.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.single

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadApplyInfo

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class LeaderSettleSingleContract{
    interface View : BaseView {
        /**
         * Lifecycle that the presenter binds its requests to.
         */
        val provide: LifecycleProvider<ActivityEvent>

        /**
         * 结算页面
         * @param model
         */
        fun showApplyInfo(model: LeadApplyInfo)

        /**
         * 提交成功
         */
        fun applySuccess()
    }

    interface Presenter : BasePresenter<View> {
        /**
         * 获取劳务申请（结算方式为自己结算）
         */
        fun getLeadApplySettle(requireId: String, listSize: String)

        /**
         * 提交申请
         */
        fun commitApply(all_subsidyList: String, subsidyList: String, eaderSalary: Int, mXiePaiSalary: Double, actors: List<ActorListByStatus>)
    }
}
