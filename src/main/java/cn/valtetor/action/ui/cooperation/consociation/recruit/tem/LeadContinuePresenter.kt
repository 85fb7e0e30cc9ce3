/*
 * Loads two lists of actor applications for one requirement id and the current user, keeps a copy
 * of each so a tapped row can be mapped back to a user number, and sends application state
 * changes. init must run first, with a view attached: it stores the requirement id, lifecycle
 * provider and user number, then starts both loads. Every request runs on the IO scheduler and
 * delivers its result on the main thread. A successful state change reloads both lists.
 */
package cn.valtetor.action.ui.cooperation.consociation.recruit.tem

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatusModel
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LeadContinuePresenter : BasePresentImpl<LeadContinueContract.View>(), LeadContinueContract.Presenter {

    private val apiSerivece: ApiService = RetrofitClient.getApiService()
    private lateinit var mReqireId: String
    private var mUserNo: Int = -1
    private lateinit var lifecycler: LifecycleProvider<ActivityEvent>
    private var mApplyList: MutableList<ActorApplyListByStatus> = mutableListOf()
    private var mCompleteList: MutableList<ActorApplyListByStatus> = mutableListOf()

    override fun init(requireId: String) {
        mReqireId = requireId
        lifecycler = mView!!.getProvide()
        // Reads the user number from the user-info preferences; the same number is sent with every
        // request below.
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = sp!!.getInt(C.SP_USERNO)
        // Both loads start at once and may finish in either order; each one updates only its own
        // list.
        this.getComplete()  //进行中的演员
        this.getApply()     //待报名的演员
    }

    override fun getComplete() {
        //进行中
        val observable = apiSerivece.getActorApplyListByStatus(mReqireId, mUserNo, 1, mUserNo, 4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        // Binding to DESTROY disposes the request when the activity is destroyed, so no callback
        // reaches a dead view.
        observable.compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({ model ->
                    if (model!!.status == StateValue.RESPONSE_OK) {
                        mView?.completeData(model.context)
                        // The local copy is replaced only on success, so it matches what the view
                        // last received and goCompleteInfo can index it by row position.
                        mCompleteList.clear()
                        mCompleteList.addAll(model.context)
                    } else {
                        // On a failed status the previous list stays as it was; network errors
                        // only reach the log below.
                        mView?.showTip(model.message)
                    }
                }, { e ->
                    Logger.i("LeadContinuePresenter ___ getActorApplyListByStatus \n$e")
                })
    }

    override fun getApply() {
        //待报名
        val observable = apiSerivece.getActorApplyListByLeadStatus(mReqireId, mUserNo, 0, 4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        observable.compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({ model ->
                    if (model!!.status == StateValue.RESPONSE_OK) {
                        mView?.applyData(model.context)
                        mApplyList.clear()
                        mApplyList.addAll(model.context)
                    } else {
                        mView?.showTip(model.message)
                    }
                }, { e ->
                    Logger.i("LeadContinuePresenter ___ getActorApplyListByStatus \n$e")
                })
    }

    override fun goCompleteInfo(position: Int) {
        val b = Bundle()
        // position must be a valid index into the list from the latest successful getComplete, or
        // the lookup throws.
        b.putInt(IntentKey.USER_NO, mCompleteList[position].user_no)
        mView?.enterPersonInfo(b)
    }

    override fun goApplyInfo(position: Int) {
        val b = Bundle()
        b.putInt(IntentKey.USER_NO, mApplyList[position].user_no)
        mView?.enterPersonInfo(b)
    }

    override fun operation(applyId: String, state: Int) {
        val observable = apiSerivece.updateActorApplyStatus(applyId, mUserNo, state, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        observable.compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({ model ->
                    if (model!!.status == StateValue.RESPONSE_OK) {
                        // A successful change reloads both lists from the server rather than
                        // editing them locally.
                        this.getComplete()
                        this.getApply()
                    } else {
                        mView?.showTip(model.message)
                    }
                }, { e ->
                    Logger.i("LeadContinuePresenter ___ updateActorApplyStatus \n$e")
                })
    }

}
