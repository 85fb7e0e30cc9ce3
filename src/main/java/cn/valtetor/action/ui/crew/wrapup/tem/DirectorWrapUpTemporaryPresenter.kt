/*
 * Loads identity info and an actor list for one request, then packs both into a bundle for the
 * apply screen. init must run first: it reads the user number from shared preferences, stores the
 * lead number and request id, and starts the identity request and getFinishApply. Both requests
 * run on the io scheduler, deliver on the main thread, and are dropped once the activity is
 * destroyed. enterApply only reads what those responses stored.
 */
package cn.valtetor.action.ui.crew.wrapup.tem

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DirectorWrapUpTemporaryPresenter : BasePresentImpl<DirectorWrapUpTemporaryContract.View>(),
    DirectorWrapUpTemporaryContract.Presenter {

    /**
     * Set in init and read by getFinishApply, so calling getFinishApply before init throws for an
     * uninitialized lateinit.
     */
    private lateinit var lifeProvide: LifecycleProvider<ActivityEvent>
    private val apiService: ApiService = RetrofitClient.getApiService()

    private lateinit var mInfo: IdentityInfo
    private lateinit var requireId: String
    private var mUserNo = -1
    private var mLeadNo = -1

    /**
     * Passed unchanged into the apply bundle, and stays 0 until init runs.
     */
    private var mAllNum = 0
    /**
     * Cleared and refilled in place on each successful list response, and handed as is to the
     * bundle in enterApply.
     */
    private var mDataList = arrayListOf<ActorListByStatus>()


    override fun init(requireId: String, leadNo: Int, allNum: Int) {
        mAllNum = allNum
        val mSp = SPUtils.getInstance(
            getMView()!!.findContext(),
            C.USERINFO_SP
        )
        mUserNo = mSp!!.getInt(C.SP_USERNO)
        mLeadNo = leadNo
        this.requireId = requireId
        lifeProvide = getMView()!!.lifecycleProvider()
        apiService.getIdentityInfo(leadNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    // mInfo is set only here, so enterApply does nothing if called before this
                    // request succeeds.
                    mInfo = it.context
                    getMView()?.showMsg(it.context)
                } else {
                    getMView()?.showTip(it.message)
                }
            }, {
                // Failures are logged, and the view is told.
                Logger.i("DirectorWrapUpTemporaryPresenter: getIdentityInfo ___ \n$it")
                getMView()?.showTip(it.message ?: it.toString())
            })
        // Starts as soon as the identity request is sent, without waiting for it, so the two
        // responses can arrive in either order.
        getFinishApply()
    }

    override fun getFinishApply() {
        apiService.getActorListByStatus(requireId, mLeadNo, 4)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    // The view only learns whether the list has any entries, so an empty list
                    // gives false.
                    getMView()?.showApply(it.context.isNotEmpty())
                    mDataList.clear()
                    mDataList.addAll(it.context)
                } else {
                    getMView()?.showTip(it.message)
                }
            }, {
                // List failures are only logged, and the view gets no tip, unlike a failed
                // identity request.
                Logger.i("WrapUpTemporaryPresenter_____ getActorListByStatus\n$it")
            })
    }

    override fun enterApply() {
        if (!::mInfo.isInitialized) return
        val b = Bundle()
        b.putInt(IntentKey.ALL_NUM, mAllNum)
        b.putString(IntentKey.ACTOR_REQUIRE_ID, requireId)
        b.putParcelable(IntentKey.IDENTITY_INFO, mInfo)
        // Holds the last successful list, or nothing if no list response has arrived yet.
        b.putParcelableArrayList(IntentKey.LEAD_APPLY_LIST, mDataList)
        getMView()?.goApply(b)
    }

}
