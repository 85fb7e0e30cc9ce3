/*
 * Declares the withdraw contract: the presenter loads a user's card records and submits a
 * withdrawal, and the view receives matched records, an empty result, error text, the returned
 * status and a lifecycle provider.
 */
package cn.valtetor.action.ui.wallet.withdraw

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.wallet.bankcard.BankCardInfo

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class WithdrawContract {

    interface Presenter : BasePresenter<View> {
        fun getBankCardData(userNo: Int)
        fun getMoney(money: String, withdraw: String, mUserNo: Int)
    }

    interface View : BaseView {
        fun initCard(card: BankCardInfo?)
        fun initWexin(card: BankCardInfo?)
        fun getProvide(): LifecycleProvider<ActivityEvent>
        fun onError(error: String)
        fun onNone()
        fun goNext(status: String)
    }

}
