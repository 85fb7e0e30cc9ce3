/*
 * Loads a labour application for settlement and submits the settlement, passing each outcome back
 * to the view. initData must run first, because it takes the view's lifecycle provider and reads
 * the stored user number. getLeadApplySettle then records the requirement id that commitApply
 * sends. The load must therefore come before any commit, or the lateinit requirement id is still
 * unset.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.single

import android.text.TextUtils

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.SettleRepository
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadApplyInfoModel
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LeaderSettleSinglePresenter : BasePresentImpl<LeaderSettleSingleContract.View>(), LeaderSettleSingleContract.Presenter {
    override fun initData() {
        lifecycle = mView!!.provide
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(IntentKey.USER_NO)
    }

    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    /**
     * Stays -1 until initData reads the stored user number.
     */
    private var mUserNo: Int = -1
    private lateinit var mRequireId: String

    override fun getLeadApplySettle(requireId: String, listSize: String) {
        mRequireId = requireId
        // Runs on an IO thread and delivers on the main thread, and is dropped when the activity
        // is destroyed. A non-OK status shows the server message instead of the application info.
        mApiService.getLeadApplySettle(requireId, listSize, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent<LeadApplyInfoModel>(ActivityEvent.DESTROY))
                .subscribe(Consumer{ response ->
                    if (response.status == StateValue.RESPONSE_OK) {
                        mView?.showApplyInfo(response.context)
                    } else {
                        mView?.showTip(response.message)
                    }
                }, Consumer<Throwable> { error ->
                    mView?.showTip(error.message ?: error.toString())
                })
    }

    override fun commitApply(all_subsidyList: String, subsidyList: String, leaderSalary: Int, xiePaiSalary: Double, actors: List<ActorListByStatus>) {
        // Joins the actors' user numbers with commas, so 12, 34 and 56 become "12,34,56". A comma
        // is added only once the buffer is non-empty, so there is no leading separator, and an
        // empty actor list yields an empty string.
        val userNoSb = StringBuffer()
        actors.forEach{
            if(!TextUtils.isEmpty(userNoSb.toString())){
                userNoSb.append(",")
            }
            userNoSb.append(it.user_no.toString())
        }
        val mDisposable = SettleRepository.addSettlement(mRequireId, mUserNo, leaderSalary, all_subsidyList, subsidyList, xiePaiSalary, userNoSb.toString(),
                object : Callback<ResponseModel> {
                    override fun onSucceed(model: ResponseModel) {
                        mView?.applySuccess()
                        mView?.showTip(model.message)
                    }

                    override fun onFailure(message: String) {
                        mView?.showTip(message)
                    }
                })
        // Tracked with the presenter's other disposables rather than through a lifecycle binding.
        mDisposableList.add(mDisposable)
    }

}
