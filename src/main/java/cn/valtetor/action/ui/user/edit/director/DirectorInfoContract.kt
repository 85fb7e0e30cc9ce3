/*
 * Contract for the director info fragment. After init, the presenter calls back either
 * showCurrentBill with one IndexBill or hideCurrentBill.
 */
package cn.valtetor.action.ui.user.edit.director

import cn.valtetor.action.base.mvp.BaseFragmentView
import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.ui.main.IndexBill

class DirectorInfoContract {
    interface View : BaseFragmentView {
        // 显示当前剧组信息
        fun showCurrentBill(model: IndexBill)

        // 隐藏当前剧组信息
        fun hideCurrentBill()
    }

    interface Presenter : BasePresenter<View> {

        fun init()

    }

}
