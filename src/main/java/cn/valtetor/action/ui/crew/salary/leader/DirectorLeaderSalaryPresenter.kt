/*
 * Sends three API requests: the actor settlement list, the leader's identity info and the refusal.
 * Each one runs on the io scheduler, is observed on the main thread and is disposed on DESTROY
 * through the lifecycle taken from the view in initData. If the status is RESPONSE_OK, the payload
 * goes to the view; any other status shows the server message, and an error shows a network tip.
 * getActorList stores the leader number and then starts getLeaderInfo, so the two requests run at
 * the same time and can finish in either order.
 */
package cn.valtetor.action.ui.crew.salary.leader

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.StateValue
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DirectorLeaderSalaryPresenter: BasePresentImpl<DirectorLeaderSalaryContract.View>(), DirectorLeaderSalaryContract.Presenter{

    /**
     * Set in initData; any request made before that reads an uninitialized lateinit and throws.
     */
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    /**
     * Written by getActorList and read by getLeaderInfo, so the list request must come first.
     */
    private var mLeaderNo = -1

    override fun initData() {
        // mView must be attached before initData, or the !! throws.
        lifecycle = mView!!.getProvide()
    }

    override fun getActorList(requireId: String, userNo: Int) {
        mLeaderNo = userNo
        mApiService.getActorSettlementList(requireId, userNo).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ model ->
                if (model.status == StateValue.RESPONSE_OK) {
                    mView?.showActorList(model.context)
                } else {
                    mView?.showTip(model.message)
                }
            }, { mView?.showTip("网络异常") })
        // Runs right after the list request is subscribed, without waiting for its result, and
        // uses the mLeaderNo stored above.
        getLeaderInfo()
    }

    override fun refuseSettle(requireId: String, userNo: Int) {
        mApiService.refuseSettle(requireId, userNo).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ model ->
                if (model.status == StateValue.RESPONSE_OK) {
                    // The tip is shown before refuseSucceed, which finishes the activity.
                    mView?.showTip("已拒绝")
                    mView?.refuseSucceed()
                } else {
                    mView?.showTip(model.message)
                }
            }, { mView?.showTip("网络异常") })
    }

    private fun getLeaderInfo() {
        mApiService.getIdentityInfo(mLeaderNo).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ model ->
                if (model.status == StateValue.RESPONSE_OK) {
                    mView?.showBasicInfo(model.context)
                } else {
                    mView?.showTip(model.message)
                }
            }, { mView?.showTip("网络异常") })
    }
}
