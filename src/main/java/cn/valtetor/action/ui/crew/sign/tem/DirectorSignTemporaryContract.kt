/*
 * Declares the temporary-sign screen's contract: the presenter fetches leaders by requirement id,
 * and the view shows them and the sign counts.
 */
package cn.valtetor.action.ui.crew.sign.tem

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.cooperation.CooperationLeader

class DirectorSignTemporaryContract {

    interface View : BaseView {
        fun showInfo(list: ArrayList<CooperationLeader>)
        /**
         * The defaults of 0 let a caller hide the count row with just showSignCount(false).
         */
        fun showSignCount( isShow: Boolean, signCount:Int = 0, allCount: Int = 0)
    }

    interface Presenter : BasePresenter<View> {
        fun getLeaderInfo(requireId: String)
    }
}
