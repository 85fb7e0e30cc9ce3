/*
 * Fetches the actor list for one request id, lead number and state from the API service and
 * reports the result to the attached view, as a message on success or as a tip otherwise.
 */
package cn.valtetor.action.ui.crew.wrapup.tem.state

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WrapStatePresenter : BasePresentImpl<WrapStateContract.View>(), WrapStateContract.Presenter {
    private val apiService = RetrofitClient.apiService
    /**
     * Set from the view on each init call, so reading it before init has run throws.
     */
    private lateinit var lifecycle: LifecycleProvider<FragmentEvent>

    override fun init(requireId: String, leadNo: Int, state: Int) {
        lifecycle = mView!!.getLifecycleProvide()
        // The request runs on the io scheduler, results arrive on the main thread, and the
        // subscription is dropped once the fragment is destroyed.
        apiService.getActorListByStatus(requireId, leadNo, state)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({

                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.showMsg(it.context)
                    } else {
                        mView?.showTip(it.message)
                    }

                }, {
                    // Failures are logged and shown to the view as a tip.
                    Logger.i("WrapStatePresenter ___getActorApplyListByStatus\n$it ")
                    // A throwable without a message falls back to its toString text.
                    mView?.showTip(it.message ?: it.toString())
                })
    }
}
