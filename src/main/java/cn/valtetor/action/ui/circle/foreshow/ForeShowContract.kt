/*
 * Declares the view and presenter contract shared by the preview list screen and the publish
 * screen, both of which implement View and are driven by ForeShowPresenter.
 */
package cn.valtetor.action.ui.circle.foreshow

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.home.ThemeInfo

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.ArrayList

class ForeShowContract {

    interface View : BaseView {
        fun refreshTheme(model: ArrayList<ThemeInfo>)
        fun publishSecceed()
        fun getProvide(): LifecycleProvider<ActivityEvent>
    }

    interface Presenter : BasePresenter<View> {
        fun refresh(mGroupInfo: GroupInfo)
        /**
         * themeType is the kind of theme being published; the publish screen passes 4.
         */
        fun publish(groupId: String, themeTxt: String,themeType: Int)
    }

}
