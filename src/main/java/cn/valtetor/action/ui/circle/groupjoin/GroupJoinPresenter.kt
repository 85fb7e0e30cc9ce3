/*
 * Loads a group-join screen and handles joining. init stores the group id, reads the user number
 * from shared preferences, fetches the group info and then the first theme page. join asks to add
 * the user and, on success, gives the view a Bundle with the group id. Each request runs on the io
 * scheduler, delivers on the main thread and is dropped at ActivityEvent.DESTROY. init must run
 * before refresh or join, because lifecycle and mGroupId are lateinit.
 */
package cn.valtetor.action.ui.circle.groupjoin

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupJoinPresenter : BasePresentImpl<GroupJoinContract.View>(),
    GroupJoinContract.Presenter {

    private val apiService = RetrofitClient.getApiService()
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private lateinit var mGroupId : String
    /**
     * Stays -1 until init replaces it with the value stored under C.SP_USERNO.
     */
    private var mUserNo = -1
    /**
     * Names the next theme page to request.
     */
    private var page = 1

    override fun init(groupId: String ) {
        mGroupId = groupId
        // Every request later composes with this provider, so it must be set here first; mView!!
        // throws if no view is attached.
        lifecycle = mView!!.getProvide()
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        apiService.getGroupInfo(groupId, mUserNo)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io())
            .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                {
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.showCircleInfo(it.context)
                    }else{
                        mView?.showTip(it.message)
                    }
                },
                {
                    Logger.i("GroupJoinPresenter ___ getGroupInfo \n$it")
                    // A throwable with no message falls back to its toString, so the tip is never
                    // null.
                    mView?.showTip(it.message ?: it.toString())
                }
            )
        // Runs right after the group-info request starts, not after it returns, so the two calls
        // are in flight together.
        refresh()
    }

    override fun refresh() {
        // A refresh always restarts from the first page.
        page = 1
        apiService.getThemeList(mGroupId, mUserNo, null, null, page)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io())
            .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                {
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.refreshTheme(it.context)
                        // Moves to 2 only after page 1 succeeds; a failed response leaves page at
                        // 1.
                        page = 2
                    } else {
                        mView?.showTip(it.message)
                    }
                },
                { Logger.i("GroupJoinPresenter ___ getThemeList \n$it") }
            )
    }

    override fun join() {
        apiService.insertGroupUser(mGroupId, mUserNo)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io())
            .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                {
                    if (it.status == StateValue.RESPONSE_OK) {
                        // The group id goes to enterGroup in this Bundle under IntentKey.GROUP_ID.
                        val b = Bundle()
                        b.putString(IntentKey.GROUP_ID, mGroupId)
                        mView?.enterGroup(b)
                    }else{
                        mView?.showTip(it.message)
                    }
                },
                {
                    Logger.i("GroupJoinPresenter ___ getThemeList \n$it")
                    mView?.showTip(it.message ?: it.toString())
                }
            )
    }
}
