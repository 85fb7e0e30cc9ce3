/*
 * Sends a withdrawal request on an IO thread and reports the result through a Callback on the main
 * thread. A non-OK status in the response body counts as a failure, just like a thrown error.
 */
package cn.valtetor.action.http.retrofit

import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.wallet.withdraw.MoneyModel

import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object MoneyRepository {

    fun getMoneyFromMe(
        money: String,
        withdraw: String,
        userNo: Int,
        callback: Callback<in MoneyModel>
    ): Disposable {
        // Callback<in MoneyModel> also accepts callbacks typed to a BaseModel supertype of
        // MoneyModel.
        val disposable = RetrofitClient.apiService
            .getMoney(userNo, money, withdraw)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { moneyModel ->
                if (moneyModel.status == StateValue.RESPONSE_OK) {
                    callback.onSucceed(moneyModel)
                } else {
                    // On a non-OK status, the server's own message goes to the caller unchanged.
                    callback.onFailure(moneyModel.message)
                }
            }, Consumer { e ->
                Logger.i("MoneyFromMe: $e")
                callback.onFailure(e.message ?: e.toString())
            })

        // Disposing the returned handle before the response arrives stops either callback from
        // running.
        return disposable
    }
}
