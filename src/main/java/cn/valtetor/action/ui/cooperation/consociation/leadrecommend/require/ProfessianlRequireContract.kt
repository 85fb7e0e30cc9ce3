/*
 * Defines the contract for the require detail screen: the presenter loads a require by its id and
 * the view renders the returned ActorRequireInfo.
 */
package cn.valtetor.action.ui.cooperation.consociation.leadrecommend.require

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.cooperation.ActorRequireInfo

class ProfessianlRequireContract {
    interface Presenter : BasePresenter<View> {
        fun getActorRequireInfo(requireId:String)
    }

    interface View : BaseFragmentView {
        fun showBasicInfo(model: ActorRequireInfo)
    }
}
