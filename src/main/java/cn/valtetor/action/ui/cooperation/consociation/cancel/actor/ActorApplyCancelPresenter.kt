/*
 * Presenter for withdrawing an actor's cooperation application. init stores the require id, takes
 * the view's lifecycle provider and reads the user's number and type from shared preferences. Only
 * type 4 triggers loading leader details. cancel sends the withdrawal and, on success, posts a
 * ConsociationFreshModel refresh event on EventBus before telling the view to close. Both requests
 * run on the io scheduler, deliver on the main thread and end when the activity is destroyed.
 */
package cn.valtetor.action.ui.cooperation.consociation.cancel.actor

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.consociation.ConsociationFreshModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class ActorApplyCancelPresenter : BasePresentImpl<ActorApplyCancelContract.View>(), ActorApplyCancelContract.Presenter {
    /**
     * Calling getLeaderInfo or cancel before init throws UninitializedPropertyAccessException,
     * because this and mRequireId are lateinit.
     */
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private lateinit var mRequireId: String
    private var mUserNo = -1//操作用户no
    private var mType = -1//操作用户类型

    override fun init(requireId: String) {
        mRequireId = requireId
        lifecycle = mView!!.getProvide()
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        mType = sp.getInt(C.SP_USER_TYPE)
        // Leader details are fetched only for user type 4. For other types showLeaderInfo is never
        // called from here.
        if (mType == 4)
            getLeaderInfo()
    }

    /**获取协拍信息(演员角色)*/
    override fun getLeaderInfo() {
        // The require id and user number both come from init, so that call must come first.
        mApiService.getLeaderByActorUserNo(mRequireId, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.run {
                            // Assumes context holds at least one entry; only the first one is
                            // shown.
                            showLeaderInfo(it.context[0])
                        }
                    } else mView?.run {
                        showTip(it.message)
                    }
                }, {
                    // Errors are only logged here, unlike cancel, which also shows a tip.
                    Logger.i("ActorApplyCancelPresenter ___ getLeaderInfo\n" + it)
                })
    }

    /**取消申请合作*/
    override fun cancel() {
        // The same user number, as a string, fills both user arguments of the withdraw call.
        mApiService.withdraw(mRequireId, mUserNo.toString(), mUserNo.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        // Posted before cancelSuccess, so listeners get the refresh even though
                        // this screen finishes right after.
                        EventBus.getDefault().post(ConsociationFreshModel(true))
                        mView?.run {
                            cancelSuccess()
                        }
                    } else mView?.run {
                        showTip(it.message)
                    }
                }, {
                    // Failures are logged and a tip is shown. The screen stays open.
                    Logger.i("ActorApplyCancelPresenter ___ getLeaderInfo\n" + it)
                    mView?.run {
                        showTip("取消失败，请稍后重试")
                    }
                })
    }
}
