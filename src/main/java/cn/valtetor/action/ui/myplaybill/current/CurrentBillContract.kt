/*
 * Pairs the screen's view and presenter: getCrewList leads to showActive and showComplete building
 * fragments, and refresh leads to refreshActive and refreshComplete updating them.
 */
package cn.valtetor.action.ui.myplaybill.current

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.main.IndexBill

/**
 *
 * 我的当前剧本
 *
 */
class CurrentBillContract {

    interface View : BaseView {

        fun showActive(list: MutableList<IndexBill>)

        fun showComplete(list: MutableList<IndexBill>)

        fun refreshActive(list: MutableList<IndexBill>)

        fun refreshComplete(list: MutableList<IndexBill>)

    }

    interface Presenter : BasePresenter<View> {

        fun getCrewList()

        fun refresh()

    }

}
