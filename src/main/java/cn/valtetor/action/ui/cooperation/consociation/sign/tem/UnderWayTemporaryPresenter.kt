/*
 * Loads the actor record for one requirement and then that actor's leader, and hands the results
 * to the view. init must run first: it captures the view's lifecycle provider, reads the current
 * user number from preferences, stores the id and status, and starts the actor request. The leader
 * request follows only when the actor request returns a non-empty list, so the two never overlap.
 * Both requests run on the io scheduler, deliver on the main thread and are dropped when the
 * fragment is destroyed.
 */
package cn.valtetor.action.ui.cooperation.consociation.sign.tem

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ActorListByStatusModel
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.LeaderByActor
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.LeaderByActorModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UnderWayTemporaryPresenter : BasePresentImpl<UnderWayTemporaryContract.View>(),
        UnderWayTemporaryContract.Presenter {

    /**
     * Set in init, so calling either fetch method before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lifeCycle: LifecycleProvider<FragmentEvent>
    private val apiService : ApiService = RetrofitClient.apiService

    /**
     * Both values stay at -1 until init fills them.
     */
    private var mUserNo : Int = -1
    private var mStates : Int = -1
    private lateinit var mRequireId: String

    override fun init(requireId : String, status : Int) {
        lifeCycle = mView!!.getProvide()
        // The user number is read from preferences on every init, so each refresh uses the value
        // stored at that moment.
        mUserNo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!.getInt(C.SP_USERNO)
        mStates = status
        mRequireId = requireId
        getActorListByStatus()
    }

    // 根据状态获取演员信息列表
    override fun getActorListByStatus() {
        // Queries by requirement id, user number and status, all taken from the last init.
        apiService.getActorListByStatus(mRequireId, mUserNo, mStates)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeCycle.bindUntilEvent<ActorListByStatusModel>(FragmentEvent.DESTROY))
                .subscribe({ model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        // Only the first element is shown, and an empty list hides the panels and
                        // skips the leader request.
                        if (model.context.isNotEmpty()) {
                            mView?.showActorInfo(model.context[0] as ActorListByStatus)
                            getLeaderByActorUserNo()
                        } else {
                            mView?.hideActorInfo()
                        }
                    } else {
                        // A non-OK status shows the server's message as a tip.
                        mView?.showTip(model.message)
                    }
                }, {e ->
                    Logger.i("UnderWayTemporaryPresenter___ getActorListByStatus \n" + e)
                    // Falls back to toString when the exception carries no message.
                    mView?.showTip(e.message ?: e.toString())
                })
    }

    // 获取领队
    override fun getLeaderByActorUserNo() {
        // Uses the same requirement id and user number as the actor request, but not the status.
        apiService.getLeaderByActorUserNo(mRequireId, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeCycle.bindUntilEvent<LeaderByActorModel>(FragmentEvent.DESTROY))
                .subscribe({ model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        if (model.context.isNotEmpty()) {
                            mView?.showLeaderInfo(model.context[0] as LeaderByActor)
                        } else {
                            mView?.hideLeaderInfo()
                        }
                    } else {
                        // A non-OK status shows a tip, but a failed request is only logged, with
                        // no tip for the user.
                        mView?.showTip(model.message)
                    }
                }, {e->
                    Logger.i("ActorApplyCancelPresenter ___ getLeaderInfo\n" + e)
                })
    }
}
