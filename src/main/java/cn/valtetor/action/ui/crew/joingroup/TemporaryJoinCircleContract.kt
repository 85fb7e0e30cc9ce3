/*
 * Pairs a view that shows a group list with a presenter that fetches that list by requireId.
 */
package cn.valtetor.action.ui.crew.joingroup

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

class TemporaryJoinCircleContract {

    interface View : BaseView {
        fun showCircleInfo(list: List<LeadGroupInfo>)
    }

    interface Presenter : BasePresenter<View> {
        fun getCircleInfo(requireId: String)
    }

}
