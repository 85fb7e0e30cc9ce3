/*
 * Loads the user's wallet balance and bill records and passes the results to the view. init must
 * run first: it stores the lifecycle provider and the user number from shared preferences, which
 * both filtrate methods reuse, and then fetches the wallet. Every request runs on an IO thread,
 * delivers on the main thread, and stops when the activity is destroyed. A status equal to
 * StateValue.RESPONSE_OK sends context to the view; any other status or an error shows a tip.
 */
package cn.valtetor.action.ui.wallet.bill

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WalletPresenter : BasePresentImpl<WalletContract.View>(), WalletContract.Presenter {

    /**
     * Assigned only in init, so calling either filtrate method before init throws an uninitialized
     * property error.
     */
    private lateinit var lifecycler: LifecycleProvider<ActivityEvent>
    private val apiService = RetrofitClient.apiService
    /**
     * Holds only the latest filtrate2 subscription so that a new query can cancel the one still
     * running.
     */
    private var mRecordDisposable: Disposable? = null

    /**
     * Stays -1 until init reads the stored user number, and all three requests send whatever value
     * it holds.
     */
    private var mUserNo = -1

    override fun init() {
        lifecycler = mView!!.getProvide()
        val sp: SPUtils = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)

        apiService.getWallet(mUserNo).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ model ->
                if (model.status == StateValue.RESPONSE_OK) {
                    mView?.showRmb(model.context)
                } else mView?.showTip(model.message)

            }, {
                // Network or parse failures are logged and shown.
                Logger.i("WalletPresenter ___ getWallet \n$it")
                // Falls back to toString when the throwable has no message, so the tip always has
                // text.
                mView?.showTip(it.message ?: it.toString())
            })
    }

    override fun filtrate(time: String) {
        val obserble = apiService.getRecord(mUserNo, 1, time)
        // No handle is kept here, so overlapping filtrate calls can each reach showMsg in any
        // order.
        obserble.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ model ->
                if (model.status == StateValue.RESPONSE_OK) {
                    mView?.showMsg(model.context)
                } else mView?.showTip(model.message)
            }, {
                Logger.i("WalletPresenter ___ getWallet \n$it")
                mView?.showTip(it.message ?: it.toString())
            })


    }

    override fun filtrate2(time: String) {
        val obserble = apiService.newRecord(mUserNo, 1, time)
        // Cancelling the earlier request first keeps a slower, older response from replacing the
        // list for this time.
        mRecordDisposable?.dispose()
        mRecordDisposable = obserble.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ model ->
                if (model.status == StateValue.RESPONSE_OK) {
                    mView?.showList(model.context)
                } else mView?.showTip(model.message)
            }, {
                Logger.i("WalletPresenter ___ getWallet \n$it")
                mView?.showTip(it.message ?: it.toString())
            })
    }
}
