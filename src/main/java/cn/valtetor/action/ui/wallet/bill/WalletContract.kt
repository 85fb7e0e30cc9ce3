/*
 * Declares the calls between the wallet screen and its presenter: the presenter loads and filters
 * by a date string, and the view receives the balance and record lists and supplies its lifecycle.
 */
package cn.valtetor.action.ui.wallet.bill

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.ArrayList

class WalletContract {
    interface View : BaseView {
        fun getProvide(): LifecycleProvider<ActivityEvent>
        fun showMsg(model: ArrayList<WalletRecord>)
        fun showList(model: ArrayList<NewRecord>)
        fun showRmb(model: Wallet)
    }

    interface Presenter : BasePresenter<View> {
        fun filtrate(time: String)
        fun filtrate2(time: String)
        fun init()
    }
}
