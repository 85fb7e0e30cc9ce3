/*
 * Declares empty MVP View and Presenter interfaces that link the professional-info fragment to its
 * presenter.
 */
package cn.valtetor.action.ui.user.edit.professinal

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter

class ProfessionalInfoContract {

    interface View : BaseFragmentView {

    }

    interface Presenter : BasePresenter<View> {

    }
}
