/*
 * Pairs the wrap-up view with its presenter: the presenter takes confirm and addScore requests,
 * and the view supplies a lifecycle provider and receives confirmSucceed.
 */
package cn.valtetor.action.ui.crew.agree

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorListByStatus

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class DirectorAgreeFinishContract {
    interface View : BaseView {
        val provide: LifecycleProvider<ActivityEvent>

        /**
         * The wrap-up was confirmed on the server.
         */
        fun confirmSucceed()
    }

    interface Presenter : BasePresenter<View> {
        fun confirm(list: List<ActorListByStatus>)
        /**
         * isSatisfied is true for a positive rating and false for a negative one.
         */
        fun addScore(requireId: String, userNo: Int, isSatisfied: Boolean)

    }
}
