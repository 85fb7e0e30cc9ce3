/*
 * Declares the invite screen's MVP pair. The presenter methods take sex and an optional name for
 * the candidate list, a row position for details, and the requirement id with the chosen users for
 * invites. The view receives results through showMessage, enterInfo and inviteSucceed.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.leader

import android.os.Bundle
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 描述：群演员邀请
 */
class ActorInvitedContract {

    interface View : BaseView {

        fun showMessage(model: MutableList<GroupUser>)

        fun getProvide(): LifecycleProvider<ActivityEvent>

        fun enterInfo(b: Bundle)

        fun inviteSucceed()
    }

    interface Presenter : BasePresenter<View> {

        fun getInviteList(sex : String ,name:String?)

        /**
         * The position is an adapter row index, as passed from the avatar click.
         */
        fun enterDetail(position: Int)

        fun invite(requireId: String, list: MutableList<GroupUser>)
    }
}
