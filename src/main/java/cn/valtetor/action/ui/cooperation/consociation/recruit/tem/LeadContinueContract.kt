package cn.valtetor.action.ui.cooperation.consociation.recruit.tem

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class LeadContinueContract {

    interface View : BaseView {
        fun getProvide(): LifecycleProvider<ActivityEvent>

        fun completeData(model: List<ActorApplyListByStatus>)

        fun applyData(model: List<ActorApplyListByStatus>)

        fun enterPersonInfo(b: Bundle)
    }

    interface Presenter : BasePresenter<View> {
        fun init(requireId: String)

        fun getComplete()

        fun getApply()

        fun operation(applyId: String, state: Int)

        fun goCompleteInfo(position: Int)

        fun goApplyInfo(position: Int)

    }
}
