/*
 * Declares empty View and Presenter interfaces that tie this recruit screen to the base MVP types.
 */
package cn.valtetor.action.ui.crew.recruit.tem

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

class DirectorRecruitTemporaryContract {

    interface View : BaseView {

    }

    interface Presenter : BasePresenter<View> {

    }
}
