/*
 * Loads data for the subsidy explanation screen: the leader's real name from stored user info, and
 * the actor's sign-in record from the API. initData must run first, since it caches the view
 * lifecycle that getActorInfo binds its request to.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.extra

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LeaderSubsidyExplainPresenter : BasePresentImpl<LeaderSubsidyExplainContract.View>(), LeaderSubsidyExplainContract.Presenter {

    /**
     * Set in initData; reading it earlier throws because it is lateinit.
     */
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>

    override fun initData() {
        lifecycle = mView?.provide!!

        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        // Falls back to an empty name when none is stored.
        val nickname = sp!!.getString(C.REAL_NAME, "")

        mView?.showLeaderName(nickname)
    }

    override fun getActorInfo(requireId: String, userNo: Int) {

        // The request runs on an IO thread and its result is delivered on the main thread, so the
        // view callbacks run on the UI thread.
        val observable: Observable<ActorSignInfoModel> = mApiService.getActorSignInfo(requireId, userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        // Disposes the subscription when the activity is destroyed, so no callback reaches a
        // finished screen.
        observable.compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Consumer<ActorSignInfoModel> {
                    override fun accept(model: ActorSignInfoModel) {
                        // A non-OK status shows the server's message instead of data, and a failed
                        // request shows the exception message, or an empty tip when it has none.
                        if (model.status == StateValue.RESPONSE_OK) {
                            mView?.showActorInfo(model.context)
                        } else {
                            mView?.showTip(model.message)
                        }
                    }

                }, Consumer<Throwable> { e ->
                    mView?.showTip(e.message ?: "")
                })

    }
}
