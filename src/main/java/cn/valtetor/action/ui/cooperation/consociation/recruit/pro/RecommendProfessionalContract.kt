/*
 * Pairs the view and presenter interfaces for this screen; neither declares members of its own.
 */
package cn.valtetor.action.ui.cooperation.consociation.recruit.pro

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

class RecommendProfessionalContract {
    interface View : BaseView

    interface Presenter : BasePresenter<View>
}
