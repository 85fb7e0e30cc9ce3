/*
 * Sends bank-card bind, unbind and SMS-code requests through ApiService and reports results to the
 * attached view. Network work runs on the IO scheduler and results arrive on the main thread. A
 * success status triggers a fixed Chinese message, and any other status shows nothing. Errors go
 * to a CurConsumer subclass that passes its error text to showTip.
 */
package cn.valtetor.action.ui.wallet.bankcardbind

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.CurConsumer
import cn.valtetor.action.http.retrofit.RetrofitClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BankCardBindPresenter :  BasePresentImpl<BankCardBindContract.View>(), BankCardBindContract.Presenter {
    /**
     * Fetched once at construction and used by bind and unbind; getPassCode fetches its own
     * service instead.
     */
    private var retrofit: ApiService = RetrofitClient.getApiService()

    override fun bindBankCard(name: String, bankname: String, cardnum: String, userNo: Int) {
        // The service takes the card number first and the holder name third, the reverse of this
        // method's parameter order. subscribeOn still moves the request to IO although it follows
        // observeOn.
        retrofit.bindBankCard(cardnum, bankname, name, userNo).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe({ response ->
                if (response.status == StateValue.RESPONSE_OK) {
                    // The safe call skips the message if no view is attached when the response
                    // arrives.
                    mView?.onSuccess("绑定成功")
                }
            }, object : CurConsumer() {
                override fun accept(e: Throwable?) {
                    // The base handler runs before the error text is read.
                    super.accept(e)
                    mView?.showTip(error!!)
                }
            })
    }

    override fun deleteBankCard(code: String, phone: String, user_no: Int, cardnum: String) {
        retrofit.deleteBankCard(code, phone, user_no, cardnum).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe({response->
                if(response.status== StateValue.RESPONSE_OK){
                    mView?.onSuccess("解绑成功")
                }
            },object :CurConsumer(){
                override fun accept(e: Throwable?) {
                    super.accept(e)
                    mView?.showTip(error!!)
                }
            }
            )
    }

    override fun getPassCode(phone: String) {
        RetrofitClient.getApiService().findPswSms(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.status == C.API_SUCCESS)
                    // Checks C.API_SUCCESS, whereas bind and unbind compare against
                    // StateValue.RESPONSE_OK.
                    mView?.onCodeSuccess("验证码发送成功")
            }, object :
                CurConsumer() {
                override fun accept(e: Throwable?) {
                    // The base accept is not called here, and a tip is shown only for a non-null
                    // throwable.
                    if (e != null) {
                        mView?.showTip(error!!)
                    }
                }
            })
    }
}
