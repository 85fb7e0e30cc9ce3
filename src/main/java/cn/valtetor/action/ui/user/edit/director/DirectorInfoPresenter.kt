/*
 * Loads the logged-in user's current crew for the director info fragment. init reads the user
 * number from USERINFO_SP preferences, takes the view's lifecycle provider, and requests
 * getBillList. The first entry goes to showCurrentBill, an empty result goes to hideCurrentBill,
 * and a non-OK status or an error goes to showTip. The request runs on the io scheduler, delivers
 * on the main thread, and is disposed when the fragment reaches DESTROY.
 */
package cn.valtetor.action.ui.user.edit.director

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DirectorInfoPresenter : BasePresentImpl<DirectorInfoContract.View>(), DirectorInfoContract.Presenter {
    private lateinit var lifecycle: LifecycleProvider<FragmentEvent>

    private val apiService = RetrofitClient.getApiService()

    /**
     * Holds -1 until init reads the stored user number.
     */
    private var mUserNo = -1

    override fun init() {
        // init must be called while a view is attached; mView!! throws otherwise.
        val userInfoSP = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = userInfoSP!!.getInt(C.SP_USERNO)
        lifecycle = mView!!.getProvide()

        // subscribeOn still applies to the upstream call even though it comes after observeOn, so
        // the network work runs on io and the callbacks run on main.
        apiService.getBillList(1, mUserNo.toString(), mUserNo.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        // Only context[0] is shown; any further entries are ignored.
                        if (it.context.size != 0) {
                            mView?.showCurrentBill(it.context[0])
                        } else {
                            // 无当前剧组
                            mView?.hideCurrentBill()
                        }
                    } else {
                        mView?.showTip(it.message)
                    }
                }, {
                    // Errors are logged and shown to the user as a tip.
                    Logger.i("DirectorInfoPresenter __ getBillList $it")
                    // Throwable.message can be null, so toString is used as the fallback text.
                    mView?.showTip(it.message ?: it.toString())
                })

    }
}
