/*
 * Groups the View callbacks and Presenter requests of one MVP screen. The Presenter extends
 * BasePresenter<View>, so it works against this View type.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.multiple

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.HashMap

import org.json.JSONArray

class LeaderSettleMultipleContract {

    interface View : BaseView {

        /**
         * An RxLifecycle provider of ActivityEvent; streams can be bound to it so they end with
         * the activity.
         */
        val provide: LifecycleProvider<ActivityEvent>

        /**
         * 提交申请成功
         */
        fun applySuccess()

        fun showSettleInfo(list: MutableList<GoSettle>)

        fun showSam(basicSalary: Int, leaderSalary: Int, list: List<Float>)

        fun goSubsidyList(b: Bundle, position: Int)

    }

    interface Presenter : BasePresenter<View> {


        fun getLeaderApplyInfo()

        fun getSettleList(requireId: String, crewId: String, userNos: String)

        fun getSubsidyList(position: Int)

        /**
         * The map pairs Int keys with JSONArray values, and the two salaries arrive as different
         * types, Int and Double.
         */
        fun commitApply(
            all_subsidyList: String,
            map: HashMap<Int, JSONArray>,
            mLeaderSalary: Int,
            xiePaiSalary: Double,
            userNos: String
        )

    }
}
