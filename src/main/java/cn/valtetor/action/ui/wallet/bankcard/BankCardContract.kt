/*
 * Pairs the bank-card presenter with its view: the view supplies a lifecycle provider and receives
 * Alipay or WeChat entries, error messages, or an empty-result signal.
 */
package cn.valtetor.action.ui.wallet.bankcard

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class BankCardContract {
  interface Presenter : BasePresenter<View> {
    fun initBaseData()

    fun getBankCardData(userNo:Int)
  }

  interface View : BaseView {
    fun getProvide(): LifecycleProvider<ActivityEvent>

    fun initCard(card: BankCardInfo?)

    fun initWexin(card: BankCardInfo?)

    fun onError(error: String)

    fun onNone()
  }
}
