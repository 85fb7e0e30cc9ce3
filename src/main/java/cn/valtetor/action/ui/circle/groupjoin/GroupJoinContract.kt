/*
 * Defines the view and presenter sides of the join screen. The presenter loads a group by id and
 * joins it. The view shows the group and its themes, enters the group from a bundle and provides
 * an RxLifecycle provider.
 */
package cn.valtetor.action.ui.circle.groupjoin

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.home.ThemeInfo

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.ArrayList

class GroupJoinContract {
    interface View:BaseView{
        fun getProvide():LifecycleProvider<ActivityEvent>
        fun showCircleInfo(model: GroupInfo)
        fun refreshTheme(model: ArrayList<ThemeInfo>)
        fun enterGroup(b:Bundle)
    }

    interface Presenter:BasePresenter<View>{
        fun refresh()
        fun init(groupId: String)
        fun join()
    }
}
