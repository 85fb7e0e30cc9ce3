package cn.valtetor.action.ui.circle.theme

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.circle.home.ThemeInfo
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * One theme opened from the search, with the way into its circle.
 */
class ThemeJoinContract {
    interface View : BaseView {
        fun getProvide(): LifecycleProvider<ActivityEvent>
        fun showTheme(theme: ThemeInfo)
    }

    interface Presenter : BasePresenter<View> {
        fun getTheme(groupId: String, themeId: String)
    }
}
