/*
 * Defines the MVP contract for circle settings screens. The presenter is initialised with a
 * GroupInfo and then takes group type and group existence flags. The View exposes UI callbacks
 * plus a LifecycleProvider that lets requests follow the activity lifecycle.
 */
package cn.valtetor.action.ui.circle.setting

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.member.UserList
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import java.util.ArrayList

class CircleSettingContract {
    interface Presenter : BasePresenter<View> {
        fun init(groupInfo: GroupInfo)

        fun setGroupType(isRecruit: Boolean)

        fun existGroup(isHaveGroup: Boolean)
    }

    interface View : BaseView {

        fun isOwner(isOwner: Boolean)

        fun changeButtonState(isCheck: Boolean)

        fun getProvide(): LifecycleProvider<ActivityEvent>

        fun showMember(model: ArrayList<UserList>)

        fun quit()

        fun showButton(isCheck: Boolean)

        fun getCircleCard(card: String)
    }
}
