/*
 * Declares the view and presenter contract for one recruitment requirement's list of leader
 * applications. The view asks for the list and forwards confirm or refuse taps by row position,
 * and the presenter pushes rows back.
 */
package cn.valtetor.action.ui.crew.recruit.leader.apply

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.CooperationLeader

/**
 *Desc:    总导团队报名列表
 *
 **/
class DirectorRecruitApplyContract {

    interface Presenter : BasePresenter<View> {
        /** 总负责人权限查看：查询 某个招募需求 的 申请列表   */
        fun getApplyList(requireId: String)

        /** 总负责人权限查看：确认报名  */
        fun confirmApply(position: Int)

        /** 总负责人权限查看：拒绝报名  */
        fun refuseApply(position: Int)
    }

    interface View : BaseView {
        /**
         * 显示 列表
         */
        fun showApplyList(list: MutableList<CooperationLeader>)

        /**
         * The presenter passes true only when the fetched list has entries.
         */
        fun showApplyTop(isShow: Boolean)
        fun onRefresh()
    }
}
