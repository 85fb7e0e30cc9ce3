/*
 * Declares the MVP contract for bank cards. The presenter binds a card, unbinds it with a code and
 * phone number, and requests an SMS code. The view takes the success messages and exposes an
 * activity lifecycle provider.
 */
package cn.valtetor.action.ui.wallet.bankcardbind

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class BankCardBindContract {
    interface Presenter : BasePresenter<View> {
        /**
         * 绑定银行卡
         */
        fun bindBankCard(name: String, bankname: String, cardnum: String, userNo: Int)

        fun deleteBankCard(code: String,phone: String,user_no :Int,cardNum :String)

        fun getPassCode(phone: String)
    }

    interface View : BaseView {
        val provide: LifecycleProvider<ActivityEvent>
        fun onSuccess(message: String)

        fun onCodeSuccess(message: String)
    }
}
