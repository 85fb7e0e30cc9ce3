/*
 * Contract for the theme detail screen: the presenter refreshes one theme by group and theme id,
 * and the view shows the result and provides the lifecycle that binds requests.
 */
package cn.valtetor.action.ui.circle.detail

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.circle.home.ThemeInfo
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class ThemeDetailContract {
    interface View : BaseView {
        fun getProvide(): LifecycleProvider<ActivityEvent>
        fun showThemeInfo(model: ThemeInfo)
    }

    interface Presenter : BasePresenter<View> {
        fun refreshTheme(groupId: String, themeId: String)
    }
}
