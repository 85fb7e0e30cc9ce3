/*
 * Pairs the crew info view and presenter: the presenter fetches one crew by id and passes the
 * resulting CrewDetail to showCrewInfo.
 */
package cn.valtetor.action.ui.information.crew

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.crew.CrewDetail

/**
 * 剧组信息
 */
class CrewInfoContract {

    interface View : BaseView {
        /**
         * 加载剧组信息
         */
        fun showCrewInfo(model: CrewDetail)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * 获取剧组信息
         */
        fun getCrewInfo(crewId: String)
    }
}
