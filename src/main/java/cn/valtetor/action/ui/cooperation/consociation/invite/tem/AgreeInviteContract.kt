/*
 * Declares the view and presenter sides of the accept-invitation screen. The presenter loads
 * invitation data for a requirement and handles the confirm and refuse actions. It drives the view
 * through the visibility and display callbacks declared here.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.tem

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadApplyInfo

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * desc: 同意演员邀请协议
 */
class AgreeInviteContract {
    interface View:BaseView{

        /**
         * Gives the presenter the activity's lifecycle, so it can tie its requests to activity
         * events.
         */
        fun getProvide(): LifecycleProvider<ActivityEvent>

        /**
         * 是否显示确认按钮
         */
        fun showConfirmBtn(isShow:Boolean)

        /**
         * 显示联系人的信息
         */
        fun showInviteInfo(model:LeadApplyInfo)

        /**
         * 显示同意邀请
         */
        fun showAgreeInvite()

        /**
         * 同意拒绝回复完成
         */
        fun response()
    }

    interface Presenter:BasePresenter<View>{
        /**
         * The shown view calls this only after the requirement fragment has reported its info.
         */
        fun getInviteData(requireId:String)

        /**
         * 确认按钮
         */
        fun confirm()

        /**
         * 拒绝按钮
         */
        fun refuse()
    }
}
