/*
 * Fetches play authorization on an IO thread and handles the reply on the main thread: an OK
 * status calls startPlay, and any other status shows the server message.
 */
package cn.valtetor.action.ui.user.player

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.StateValue

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class VodPlayerPresenter: BasePresentImpl<VodPlayerContract.View>(),VodPlayerContract.Presenter{
    /**
     * Set in initData from the view; getAuthInfo needs it to be assigned first.
     */
    private lateinit var lifecycler:LifecycleProvider<ActivityEvent>

    override fun initData() {
        lifecycler = mView!!.provide
    }

    override fun getAuthInfo(vodId: String) {
        // The request is disposed when the activity is destroyed, so no callback reaches a
        // destroyed view.
        mApiService.getAuthInfoById(vodId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(Consumer {
                    if (it.status == StateValue.RESPONSE_OK){
                        mView?.startPlay(it.context)
                    }else
                    {
                        mView?.showTip(it.message)
                    }
            }, Consumer {
                    // A failure without a message shows an empty tip.
                    mView?.showTip(it.message ?: "")
            })
    }
}
