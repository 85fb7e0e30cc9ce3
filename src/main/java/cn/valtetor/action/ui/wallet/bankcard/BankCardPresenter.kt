/*
 * Fetches the user's bound accounts through the Retrofit API service and hands each entry to the
 * view by account type. initBaseData must be called first to create the service. A non-OK status
 * goes to onError, and a null body goes to onNone.
 */
package cn.valtetor.action.ui.wallet.bankcard

import android.util.Log
import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.CurConsumer
import cn.valtetor.action.http.retrofit.RetrofitClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BankCardPresenter : BasePresentImpl<BankCardContract.View>(), BankCardContract.Presenter {

  private var retrofit: ApiService? = null

  override fun initBaseData() {
    retrofit = RetrofitClient.getApiService()
  }

  override fun getBankCardData(userNo:Int) {
    // Runs the request on the IO scheduler and delivers the result on the main thread, so view
    // callbacks can update widgets directly.
    retrofit!!.getBankCardInfo(C.VERSIONS, userNo).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Consumer<BankCardResponse> {
          override fun accept(it: BankCardResponse?) {
            if (it != null) {
              if (it.status == StateValue.RESPONSE_OK) {
                // Entries are routed by bankName and entries matching neither name are ignored; if
                // several match Alipay, initCard runs once for each, so the last one shown wins.
                for(i in 0 until it.context.size){
                  if(it.context[i].bankName == "支付宝"){
                    mView?.initCard(it.context[i])
                  }else if(it.context[i].bankName == "微信"){
                    mView?.initWexin(it.context[i])
                  }
                }
                Log.i("---bankcard---", it.context.toString())
              } else {
                mView?.onError(it.message)
              }
            } else {
              // A null body is treated as no account bound, not as an error.
              mView?.onNone()
            }
          }
        }, object : CurConsumer() {
          override fun accept(t: Throwable?) {
            super.accept(t)
            // super.accept runs before error is read.
            mView?.onError(error!!)
          }
        })
  }
}
