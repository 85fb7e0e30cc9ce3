/*
 * Pairs the circle member screen with its presenter: the presenter loads, pages and deletes
 * members, fetches agent levels and opens personal info, then returns results through the View
 * callbacks.
 */
package cn.valtetor.action.ui.circle.member

import android.os.Bundle
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.circle.more.AgentLevel
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class CircleMemberContract {
    interface View : BaseView {
        /**
         * Exposes the activity lifecycle as an RxLifecycle provider.
         */
        fun getProvide(): LifecycleProvider<ActivityEvent>
        fun showMember(model: List<UserList>)
        fun removeMember(position: Int)
        fun showLevel(model:List<AgentLevel>)
        fun personalInfo(b: Bundle)
        fun loadMore(model:ArrayList<UserList>)
    }

    interface Presenter : BasePresenter<View> {
        fun init(groupId:String)
        fun initId(groupId: String)
        fun loadMore()
        fun getAgentLevel()
        fun lookPersonalInfo(userNo:Int)
        fun onRefresh()
        fun delete(position:Int,userNo:Int)
    }

}
