/*
 * Pairs the screen's View callbacks with its Presenter actions. The presenter is started with init
 * and answers through the View methods, which fill the leader card and both lists, show or hide
 * their header and footer blocks, and report a successful confirmation. The Activity forwards the
 * user's selection, cancellations and confirm taps to the presenter.
 */
package cn.valtetor.action.ui.crew.recommend.temporary

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.ui.main.IdentityInfo

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.ArrayList

class RecommendContract {

    interface View : BaseView {

        // 返回生命周期接口
        fun getLifecycleProvide(): LifecycleProvider<ActivityEvent>

        // 显示领队信息
        fun showLeaderMsg(model: IdentityInfo)

        // 显示已确认人员列表
        fun showConfirmList(model: ArrayList<ActorApplyListByStatus>)

        // 显示待认领人员列表
        fun showApplyList(model: ArrayList<ActorApplyListByStatus>)

        // 显示已确认人员头布局
        fun showConfirmHead()

        // 隐藏已确认人员头布局
        fun hideConfirmHead()

        // 显示待认领人员头布局
        fun showApplyHead()

        // 隐藏待认领人员头布局
        fun hideApplyHead()

        // 确认合作成功
        fun confirmSucceed()
    }

    interface Presenter : BasePresenter<View> {

        /**
         * Receives the requirement id and user number read from the launching intent;
         * RecommendActivity calls it once from initView.
         */
        fun init(requireId: String, userNo: String)

        // 认领选中用户
        fun confirm(list: List<Int>)

        // 选择完成
        fun confirmSelect(list: List<ActorApplyListByStatus>)

        // 取消认领
        fun cancel(position: Int)

    }
}
