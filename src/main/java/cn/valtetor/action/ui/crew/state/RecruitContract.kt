/*
 * Declares the presenter and view pair for the recruit list screen. The presenter receives the row
 * list through init, and row taps and apply presses reach it by position. The view reports a user
 * type through userType, and each of its other callbacks takes a Bundle of arguments.
 */
package cn.valtetor.action.ui.crew.state

import android.os.Bundle

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.crew.RecruitDetail

import java.util.ArrayList

/**
 * Only groups the two interfaces and holds no state.
 */
class RecruitContract {
    interface Presenter : BasePresenter<View> {
        fun itemClick(position: Int)
        fun init(mRecruitList: ArrayList<RecruitDetail>)
        fun applyFor(position: Int)
    }

    interface View : BaseFragmentView {
        fun userType(type: Int)
        fun leaderApply(bundle: Bundle)
        fun signPro(bundle: Bundle)
        fun professionalApply(bundle: Bundle)
        fun settledTem(bundle: Bundle)
        fun settledPro(bundle: Bundle)
        fun temporaryApply(bundle: Bundle)
        fun signTemp(bundle: Bundle)
        fun recruitPro(bundle: Bundle)
        fun recruitTemp(bundle: Bundle)
        fun enterCircleJoin(bundle: Bundle)
        fun enterEmpty(bundle: Bundle)
    }
}
