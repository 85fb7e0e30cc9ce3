/*
 * Presenter behind a leader's screen for one requirement: it loads applicant lists filtered by
 * status, lets the leader change an applicant's apply status or report an illegal departure, and
 * then reloads a list. initData must run first, because every request sends mUserNo, which it
 * reads from shared preferences. Each list load stores its requireId in mRequireId, and the
 * follow-up reloads reuse that value. The Rx requests run on the io scheduler, deliver results on
 * the Android main thread, and stop at the fragment's DESTROY event.
 */
package cn.valtetor.action.ui.cooperation.consociation.underway.temporary

import cn.valtetor.action.base.mvp.BaseFragmentPresenter
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.android.FragmentEvent
import com.umeng.socialize.utils.Log

import io.reactivex.functions.Consumer

class LeaderUnderwayTemporaryPresenter
    : BaseFragmentPresenter<LeaderUnderwayTemporaryContract.View>(), LeaderUnderwayTemporaryContract.Presenter {

    // Stays -1 until initData runs, so any request made earlier sends -1 as the user number.
    private var mUserNo: Int = -1
    // Holds the requireId of the most recent list load and stays empty until one happens; both
    // refresh paths read it.
    private var mRequireId: String = ""

    override fun initData() {
        // Both non-null assertions throw if the view is detached or the preference store is
        // unavailable.
        mUserNo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!.getInt(C.SP_USERNO)
    }

    override fun getToolsList(requireId: String, status: Int) {
        mRequireId = requireId
        // Binding to DESTROY means a response that arrives after the fragment is destroyed reaches
        // no view.
        mApiService.getLeadGetActorListByStatus(requireId, mUserNo, status).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(this.mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY)).subscribe(Consumer { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        // The view receives the items first and then a separate empty flag, so an
                        // empty result still reaches addData.
                        mView?.addData(model.context)
                        mView?.isEmpty(model.context.isEmpty())
                    } else {
                        mView?.showTip(model.message)
                    }
                }
                ) { e ->
                    Logger.i("LeaderStateTemporaryPresenter___getActorList\n$e")
                }
    }

    override fun getActorList(requireId: String, status: Int) {
        mRequireId = requireId
        // Follows the same flow as getToolsList but calls a different endpoint.
        mApiService.getActorListByStatus(requireId, mUserNo, status).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(this.mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY)).subscribe(Consumer { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        mView?.addData(model.context)
                        mView?.isEmpty(model.context.isEmpty())
                    } else {
                        mView?.showTip(model.message)
                    }
                }
                ) { e ->
                    Logger.i("LeaderStateTemporaryPresenter___getActorList\n$e")
                }
    }

    // The parameters reach the API in a different order: the id string first, then mUserNo, then
    // lead_status.
    override fun updateActorApplyStatusByLeader(lead_status: Int, actorApplyId_userNo: String) {
        RetrofitClient.getApiService()
                .updateActorApplyStatusByLeader(actorApplyId_userNo, mUserNo, lead_status)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(this.mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(Consumer { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        // On success, reloads the status-0 list for the last requireId, whichever
                        // list was shown before.
                        getToolsList(mRequireId, 0)
                    } else {
                        mView?.showTip(model.message)
                    }
                }
                ) { e ->
                    Log.e("ApplyStatusByLeader", "LeaderStateTemporaryPresenter___getActorList\n$e")
                }
    }

    override fun illegalLeft(requireId: String, orderId: String) {
        // The repository callback style returns a disposable, which is kept in mDisposableList
        // with the others.
        val d1 = RecruitRepository.illegalLeft(mUserNo, requireId, orderId, object : Callback<ResponseModel> {
            override fun onFailure(message: String) {
                mView?.showTip(message)
            }

            override fun onSucceed(model: ResponseModel) {
                // The reload uses the stored mRequireId with status 2, not the requireId argument.
                getToolsList(mRequireId, 2)
            }
        })
        mDisposableList.add(d1)
    }

}
