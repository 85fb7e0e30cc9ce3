/*
 * Declares the MVP pair for the temporary-subsidy screen. The presenter adds nothing beyond
 * BasePresenter, while the view receives the leader's profile fields through leaderInfo and
 * supplies an activity lifecycle provider.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.temporary

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class LeaderSubsidyTemporaryContract {

    interface Presenter : BasePresenter<View> {

    }

    interface View : BaseView {
        fun leaderInfo(
            avatar: String,
            nickname: String,
            location: String,
            age: Int,
            sex: Int,
            userNo: Int
        )

        fun getProvide(): LifecycleProvider<ActivityEvent>
    }
}
