/*
 * Declares the salary screen's view and presenter types; neither adds a method.
 */
package cn.valtetor.action.ui.information.compensation

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

class CompensationStandardContract {
    interface View : BaseView

    interface Presenter : BasePresenter<View>
}
