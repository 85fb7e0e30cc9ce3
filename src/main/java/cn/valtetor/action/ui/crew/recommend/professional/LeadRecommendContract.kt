/*
 * Pairs the view and the presenter for the professional-actor recommendation screen. The
 * presenter's init takes the requirement id and the leader number. After that it confirms by list
 * or by position, or withdraws. The view shows the leader's details and the two actor lists, and
 * shows or hides the header of each list.
 */
package cn.valtetor.action.ui.crew.recommend.professional

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.ui.main.IdentityInfo

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.ArrayList

/**
 * 演员协拍推荐的角色演员：已确认的一位（可撤回）与待确认的申请者
 */
class LeadRecommendContract {

    interface View : BaseView {

        /**
         * Lets the presenter tie its requests to the activity's lifecycle events.
         */
        fun getLifecycleProvide(): LifecycleProvider<ActivityEvent>

        // 显示演员协拍信息
        fun showLeaderMsg(model: IdentityInfo)

        // 已确认的演员（只显示第一位）
        fun showConfirmList(model: ArrayList<ActorApplyListByStatus>)

        // 待确认的演员
        fun showApplyList(model: ArrayList<ActorApplyListByStatus>)

        /**
         * These header methods come in show/remove pairs, so the view can match each header to
         * whether its list has entries.
         */
        fun addConfirmHeader()

        fun addApplyHeader()

        fun removeConfirmHeader()

        fun removeApplyHeader()
    }

    interface Presenter : BasePresenter<View> {

        /**
         * userNo 是演员协拍的编号（十进制字符串）
         */
        fun init(requireId: String, userNo: String)

        // 确认选中的演员
        fun confirm(list: List<ActorApplyListByStatus>)

        // 确认待确认列表中的一位
        fun confirm(position: Int)

        // 撤回已确认的演员
        fun cancel()
    }
}
