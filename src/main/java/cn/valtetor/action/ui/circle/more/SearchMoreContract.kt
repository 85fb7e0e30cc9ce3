/*
 * Declares both sides of the search-more screen. The view renders group or theme lists and opens
 * target screens from a Bundle. The presenter loads lists by keyword and turns a tapped position
 * into navigation.
 */
package cn.valtetor.action.ui.circle.more

import android.os.Bundle
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.circle.search.GroupModel
import cn.valtetor.action.ui.circle.search.ThemeModel
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class SearchMoreContract {
    interface View : BaseView {
        /**
         * 获取生命周期
         */
        fun getProvide(): LifecycleProvider<ActivityEvent>

        /**
         * 显示圈子列表
         */
        fun showGroupList(model: MutableList<GroupModel>, keyWord: String)

        /**
         * 显示主题列表
         */
        fun showThemeList(model: MutableList<ThemeModel>, keyWord: String)

        /**
         * 进入已加入圈子
         */
        fun enterHasJoin(b: Bundle)

        /**
         * 进入未加入圈子
         */
        fun enterNotJoin(b: Bundle)

        /**
         * 进入加入主题固定界面
         */
        fun enterTheme(b: Bundle)
    }

    interface Presenter : BasePresenter<View> {

        /**
         * Must be called before search, searchGroup or searchTheme, because the implementation
         * sets up the user number and lifecycle here; tag 0 selects groups and 1 selects themes.
         */
        fun init(keyWord: String, tag: Int)

        fun search(keyWord: String)

        /**
         * 圈子列表
         */
        fun searchGroup(keyWord: String)

        /**
         * 主题列表
         */
        fun searchTheme(keyWord: String)

        /**
         * 跳转到圈子
         */
        fun joinGroup(position: Int)

        /**
         * 主题加入
         */
        fun joinTheme(position: Int)

    }
}
