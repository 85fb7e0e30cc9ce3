/*
 * Drives a circle's home screen, and init must run first because it sets the group id and
 * lifecycle that every request uses. init loads the group header and the first page of themes side
 * by side. When the header arrives it records the leader and group type, then getCrewId may open
 * the crew screen. refresh and loadMore share the page counter and the filter set by filter. Every
 * request is bound to the activity's DESTROY event, so results arriving after that are dropped.
 */
package cn.valtetor.action.ui.circle.home

import android.os.Bundle
import android.util.Log

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.CrewCoopResponse
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CircleHomePresenter : BasePresentImpl<CircleHomeContract.View>(), CircleHomeContract.Presenter {
    private val apiService = RetrofitClient.getApiService()
    private lateinit var mGroupId: String
    private var mUserNo = -1
    /**
     * Next page to request: refresh resets it to 1 and sets it to 2 on success, and each
     * successful loadMore advances it by one.
     */
    private var page = 1
    /**
     * Stays -1 until getGroupInfo succeeds, so filter and getCrewId read -1 if they run before the
     * header arrives.
     */
    private var mLeaderNO = -1
    /**
     * Set from the group info; the value 2 is the only one that triggers the cooperate crew
     * lookup.
     */
    private var mGroupType = 0
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private var themeType: Int? = null
    private var mMyUserNo: Int? = null
    override fun init(groupId: String) {
        mGroupId = groupId
        // mView is dereferenced with !!, so init must be called only while a view is attached.
        lifecycle = mView!!.getProvide()
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        Log.e("CircleHomePresenter", "------------1")
        apiService.getGroupInfo(groupId, mUserNo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Consumer<GroupInfoModel> {
                    override fun accept(groupInfoModel: GroupInfoModel) {
                        if (groupInfoModel.status == StateValue.RESPONSE_OK) {
                            mLeaderNO = groupInfoModel.context.userNo
                            mGroupType = groupInfoModel.context.groupType
                            // The second argument is true when the current user is the group's
                            // leader.
                            mView?.showCircleInfo(groupInfoModel.context, mUserNo == groupInfoModel.context.userNo, mUserNo)
                            getCrewId()
                        } else {
                            mView?.showTip(groupInfoModel.message)
                        }
                    }
                }, Consumer { throwable -> Logger.i("CircleHomePresenter ___ getGroupInfo \n$throwable") }
                )
        // The theme list request starts right away and does not wait for the group info, so it
        // never sees the leader number.
        refresh()
    }

    override fun filter(themeTpye: Int?, myUserNo: Int?) {
        themeType = themeTpye
        // When myUserNo is 1, theme requests are limited to mLeaderNO; any other value, including
        // null, clears that limit.
        mMyUserNo = if (myUserNo != null && myUserNo == 1)//查看自己发布的
            mLeaderNO
        else//查看全部的
            null
        // A new filter restarts paging from page 1 so old pages are not mixed with new results.
        refresh()
    }

    override fun getCrewId() {
        // Tells the view whether crew info applies before any request, so non-cooperative groups
        // never reach the network.
        mView?.showCrewInfo(mGroupType == 2)
        if (mGroupType == 2) {
            apiService.getCooperateCrewList(mLeaderNO).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : Consumer<CrewCoopResponse> {
                        override fun accept(groupInfoModel: CrewCoopResponse) {
                            if (groupInfoModel.status == StateValue.RESPONSE_OK) {
                                // Only the first crew in the list is used; an empty list leaves
                                // the screen unchanged.
                                if (groupInfoModel.context.isNotEmpty()) {
                                    val b = Bundle()
                                    b.putString(IntentKey.CREW_ID, groupInfoModel.context[0].crew_id)
                                    mView?.enterCrew(b)
                                }
                            } else {
                                mView?.showTip(groupInfoModel.message)
                            }
                        }
                    }, Consumer { throwable -> Logger.i("CircleHomePresenter ___ getGroupInfo \n$throwable") }
                    )
        }
    }

    override fun refresh() {
        // Page 1 is always requested here. On success page becomes 2, so the next loadMore asks
        // for page 2, then 3, and so on.
        page = 1
        apiService.getThemeList(mGroupId, mUserNo, mMyUserNo, themeType, page).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Consumer<ThemeInfoModel> {
                    override fun accept(model: ThemeInfoModel?) {
                        if (model!!.status == StateValue.RESPONSE_OK) {
                            mView?.refreshTheme(model.context)
                            page = 2
                        } else {
                            Log.e("updateGroupUser", "1")
                            mView?.showTip(model.message)
                        }
                    }
                }, Consumer { throwable ->
                    Log.e("getThemeList", "CircleHomePresenter ___ getThemeList \n$throwable")
                }
                )
    }

    override fun loadMore() {
        apiService.getThemeList(mGroupId, mUserNo, mMyUserNo, themeType, page).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Consumer<ThemeInfoModel> {
                    override fun accept(model: ThemeInfoModel?) {
                        if (model!!.status == StateValue.RESPONSE_OK) {
                            mView?.loadMore(model.context)
                            // Advanced only on success, so a failed load leaves page unchanged and
                            // a retry asks for the same page again.
                            ++page
                        } else {
                            mView?.showTip(model.message)
                        }
                    }
                }, Consumer { throwable -> Logger.i("CircleHomePresenter ___ getThemeList \n$throwable") }
                )
    }
}
