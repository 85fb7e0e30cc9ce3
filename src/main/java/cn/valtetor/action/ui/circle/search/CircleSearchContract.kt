/*
 * Pairs the search screen with its presenter: the presenter loads history and runs searches, then
 * pushes results, the keyword and navigation bundles back through View.
 */
package cn.valtetor.action.ui.circle.search

import android.os.Bundle
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class CircleSearchContract {

    interface View : BaseView {
        fun getProvide(): LifecycleProvider<ActivityEvent>
        fun showHistory(model: MutableList<String>)
        fun showThemeList(model: MutableList<ThemeModel>, keyWord: String)
        fun showGroupList(model: MutableList<GroupModel>, keyWord: String)
        fun searchSucceed(keyWord: String)

        fun enterHasJoin(b: Bundle)
        fun enterNotJoin(b: Bundle)
        fun enterTheme(b: Bundle)
    }

    interface Presenter : BasePresenter<View> {
        fun init()
        fun getSearch(keyWord: String)
        /**
         * Positions index the lists shown by the view and match the adapter positions reported on
         * item clicks.
         */
        fun joinGroup(position: Int)
        fun joinTheme(position: Int)
    }

}
