/*
 * Reads the user's role and number from shared preferences, then sends leader lookup, wrap-up and
 * withdrawal requests for that user and reports each outcome to the view. getRoleType must run
 * first because it sets lifecycler and mUserNo for the later calls. Without it, applyWrapUp fails
 * on the uninitialised lifecycler and the repository calls send -1 as the user number. Repository
 * calls return disposables kept in mDisposableList. The wrap-up request is instead tied to the
 * activity's DESTROY event.
 */
package cn.valtetor.action.ui.cooperation.consociation.sign

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.cooperation.consociation.ConsociationFreshAllModel
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.LeaderByActorModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class ActorSignPresenter : BasePresentImpl<ActorSignContract.View>(),
    ActorSignContract.Presenter {

    private lateinit var lifecycler: LifecycleProvider<ActivityEvent>
    private val apiService = RetrofitClient.getApiService()
    private var mRoleType = -1
    private var mUserNo = -1

    override fun getRoleType() {
        lifecycler = mView!!.provide
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mRoleType = sp.getInt(C.SP_USER_TYPE)
        mUserNo = sp.getInt(C.SP_USERNO)
        // Role type 3 selects the professional layout, and every other stored value selects the
        // temporary one.
        if (mRoleType == 3) {
            mView?.showProfessional()
        } else {
            mView?.showTemporary()
        }
    }

    override fun getLeaderInfo(requireId: String) {
        val getLeaderByActor = RecruitRepository.getLeaderByActorUserNo(requireId, mUserNo,
            object : Callback<LeaderByActorModel> {
                override fun onSucceed(model: LeaderByActorModel) {
                    // Only the first entry of the returned context list reaches the view.
                    mView?.showLeaderInfo(model.context[0])
                }

                override fun onFailure(message: String) {
                    mView?.showTip(message)
                }
            })
        mDisposableList.add(getLeaderByActor)
    }

    override fun applyWrapUp(orderId: String) {
        val observable = apiService.wrapUp(mUserNo, orderId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        // The subscription ends when the activity is destroyed, so no tip reaches a destroyed
        // view. This request is not added to mDisposableList.
        observable.compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({
                // A reply that is not RESPONSE_OK shows the server's own message. Only errors
                // raised by the stream itself reach the fixed failure text below.
                if (it.status == StateValue.RESPONSE_OK) {
                    mView?.showTip("申请成功")
                } else {
                    mView?.showTip(it.message)
                }
            }, { e ->
                Logger.i("ActorSignPresenter ___ wrapUp\n $e")
                mView?.showTip("申请失败")
            })
    }

    override fun cancelApply(requireId: String) {
        val cancelApply = RecruitRepository.withdraw(requireId, mUserNo,
            object : Callback<ResponseModel> {
                override fun onSucceed(model: ResponseModel) {
                    // The refresh event is posted before the view is told, so EventBus subscribers
                    // can reload their lists after the withdrawal.
                    EventBus.getDefault()
                        .post(ConsociationFreshAllModel(true))
                    mView?.cancelSuccess()
                }

                override fun onFailure(message: String) {
                    mView?.showTip(message)
                }
            })
        mDisposableList.add(cancelApply)
    }
}
