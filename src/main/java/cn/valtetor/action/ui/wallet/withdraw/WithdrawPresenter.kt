/*
 * Fetches a user's payout account records and submits withdrawals for the attached view, reporting
 * each result through the view's callbacks. getBankCardData requests on the io scheduler and
 * handles the response on the main thread, routing records by bank name to initCard or initWexin.
 * getMoney delegates to MoneyRepository and forwards the returned status or the failure message.
 * Every callback uses a safe call on mView, so nothing is delivered while it is null.
 */
package cn.valtetor.action.ui.wallet.withdraw

import android.util.Log

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CurConsumer
import cn.valtetor.action.http.retrofit.MoneyRepository
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.wallet.bankcard.BankCardResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class WithdrawPresenter : BasePresentImpl<WithdrawContract.View>(), WithdrawContract.Presenter {
    override fun getBankCardData(userNo: Int) {
        RetrofitClient.apiService!!
                .getBankCardInfo(C.VERSIONS,userNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BankCardResponse> {
                    when (it){
                        null -> mView?.onNone()
                        else -> if (it.status == StateValue.RESPONSE_OK) {
                            (0 until it.context.size).forEach { i ->
                                if (it.context[i].bankName == "支付宝") {
                                    // Only records whose bankName is exactly "支付宝" or "微信" reach
                                    // the view; all others are skipped. Each match is passed to
                                    // the view in turn.
                                    mView?.initCard(it.context[i])
                                } else if (it.context[i].bankName == "微信") {
                                    mView?.initWexin(it.context[i])
                                }
                            }
                        } else {
                            mView?.onError(it.message)
                        }
                    }
                }, object : CurConsumer() {
                    override fun accept(e: Throwable?) {
                        Log.e("CurConsumer", e.toString())
                        // super.accept runs before error is read, and error is forced non-null, so
                        // a null value at this point throws.
                        super.accept(e)
                        mView?.onError(error!!)
                    }
                })
    }

    override fun getMoney(money: String, withdraw: String, mUserNo: Int) {
        MoneyRepository.getMoneyFromMe(money,withdraw,mUserNo,object : Callback<MoneyModel>{
            override fun onSucceed(model: MoneyModel) {
                mView?.goNext(model.status)
            }

            override fun onFailure(message: String) {
                // A failure is reported twice: once as a tip and once through onError.
                mView?.showTip(message)
                mView?.onError(message)
            }
        })
    }
}
