/*
 * Lists the actors a leader can give a subsidy to. initData must run first: it sets the lifecycle
 * and the user number, and shows the leader's own profile from the saved login preferences.
 * getActorOrderList saves the require id, fills mDataList and then chains getRecruitCount, which
 * reuses that id. setSubsidy reads mDataList by row, so a row position refers to the latest
 * successful load. Both requests are bound to the activity's DESTROY event.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.actor

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.cooperation.consociation.settle.multiple.ActorOrder
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 选择演员(补助)：协拍自己的信息取自登录信息；演员订单与已领人数来自服务器
 */
class LeaderSubsidyActorPresenter : BasePresentImpl<LeaderSubsidyActorContract.View>(), LeaderSubsidyActorContract.Presenter {

    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private var mUserNo = -1
    /**
     * Set by getActorOrderList; getRecruitCount and setSubsidy read it, so they rely on that call
     * having run first.
     */
    private lateinit var mRequireId: String
    private val mDataList = mutableListOf<ActorOrder>()

    override fun initData() {
        lifecycle = mView!!.provide
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        // Missing preference keys fall back to an empty string or 0.
        mView?.leaderInfo(
            sp.getString(C.SP_USER_HEADERIMG, ""),
            sp.getString(C.SP_USER_NICKNAME, ""),
            sp.getString(C.SP_USER_LOCTION_PROVINCE, ""),
            sp.getInt(C.SP_USER_AGE, 0),
            sp.getInt(C.SP_USER_SEX, 0),
            mUserNo
        )
    }

    override fun getActorOrderList(requireId: String) {
        mRequireId = requireId
        mApiService.getActorOrderList(requireId, mUserNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ model ->
                if (model.status == StateValue.RESPONSE_OK) {
                    // Cleared and refilled only on an OK reply, so a failed reload keeps the
                    // previous rows and positions.
                    mDataList.clear()
                    mDataList.addAll(model.context)
                    if (model.context.isNotEmpty()) {
                        mView?.showActorList(model.context)
                    } else {
                        // With no orders, only a tip is shown; the view's list is not updated.
                        mView?.showTip("暂无可补助的演员")
                    }
                    // Runs after every OK reply, even an empty one, so the recruit count is always
                    // refreshed with it.
                    getRecruitCount()
                } else {
                    mView?.showTip(model.message)
                }
            }, { e ->
                Logger.i("LeaderSubsidyActorPresenter __ getActorOrderList\n$e")
            })
    }

    /**
     * 已领人数：协拍申请带领的人数
     */
    private fun getRecruitCount() {
        mApiService.getLeadApplyInfo(mRequireId, mUserNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ model ->
                if (model.status == StateValue.RESPONSE_OK) {
                    mView?.showRecruitCount(model.context.peopleNum)
                } else {
                    // If the application lookup fails, the number of loaded orders is shown
                    // instead; five orders show 5.
                    mView?.showRecruitCount(mDataList.size)
                }
            }, { e ->
                Logger.i("LeaderSubsidyActorPresenter __ getLeadApplyInfo\n$e")
            })
    }

    /**
     * 额外补助备注：按列表位置打开该演员的补助页
     */
    override fun setSubsidy(position: Int) {
        val data = mDataList[position]
        val b = Bundle()
        b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
        b.putString(IntentKey.ORDER_ID, data.order_id)
        b.putInt(IntentKey.USER_NO, data.user_no)
        // The extra is an Int, so salary is converted with toInt before it goes into the bundle.
        b.putInt(IntentKey.EXTRA_EXPLAIN, data.salary.toInt())
        // The position is passed on so the view can tie the subsidy result back to this row.
        mView?.goSetSubsidy(b, position)
    }
}
