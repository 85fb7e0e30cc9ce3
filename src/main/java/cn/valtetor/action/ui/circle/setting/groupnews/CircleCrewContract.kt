/*
 * Declares the MVP pair for the crew list: the presenter loads crews by user id and pushes them to
 * the view.
 */
package cn.valtetor.action.ui.circle.setting.groupnews

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.CooperationCrew

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * @decription 圈子接口
 */
class CircleCrewContract {
    /**
     * Besides showing the list, the view supplies the lifecycle provider that the presenter reads
     * in attachView.
     */
    interface View : BaseView {
        fun showCrewList(list: MutableList<CooperationCrew>)
        fun getProvide(): LifecycleProvider<ActivityEvent>
    }

    interface Presenter : BasePresenter<CircleCrewContract.View> {

        /**
         * 获取剧组列表
         * @param userNo 用户ID
         */
        fun getCrewList(userNo: Int)
    }
}
