/*
 * Drives a screen that shows one lead's profile plus two actor lists for a single requirement id.
 * init must run first: it sets the lateinit lifecycle provider and the ids, then starts three
 * independent requests whose results go straight to the view. The two list fetches also fill
 * shared state: mApplyList, which confirm(position) indexes into, and mConfirmUserNo, which cancel
 * reads. confirm and cancel change statuses on the server, and on success they re-fetch both lists
 * so the rows, headers and that cached state match the server again.
 */
package cn.valtetor.action.ui.crew.recommend.professional

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LeadRecommendPresenter : BasePresentImpl<LeadRecommendContract.View>(), LeadRecommendContract.Presenter {
    private val apiService = RetrofitClient.apiService
    private lateinit var lifeProvide: LifecycleProvider<ActivityEvent>
    private lateinit var mRequireId: String
    private var mLeadNo = -1
    private var mUserNo = -1
    private val mConfirmList: MutableList<ActorApplyListByStatus> = ArrayList()
    private val mApplyList: MutableList<ActorApplyListByStatus> = ArrayList()
    private var hasConfirmHead = true
    private var hasApplyHead = true
    private var mConfirmUserNo = -1

    override fun init(requireId: String, userNo: String) {
        // mView!! throws if no view is attached, so init must be called after the view is bound.
        lifeProvide = mView!!.getLifecycleProvide()
        mRequireId = requireId
        // parseInt throws NumberFormatException when userNo is not numeric.
        mLeadNo = Integer.parseInt(userNo)
        val spUtils = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = spUtils!!.getInt(C.SP_USERNO)

        // 获取主创信息
        apiService.getIdentityInfo(mLeadNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    // A reply that is not RESPONSE_OK still counts as a delivered result, so its
                    // message is shown as a tip; only transport or parsing errors reach the error
                    // branch, which just logs.
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.showLeaderMsg(it.context)
                    } else {
                        mView?.showTip(it.message)
                    }
                }, {
                    Logger.i("LeadRecommendPresenter___getIdentityInfo: $it")
                })

        // 获取确认的演员
        getConfirmList()
        // 获取申请的演员
        getApplyList()
    }

    // 获取确认的演员
    private fun getConfirmList() {
        // This call and the one in getApplyList differ only in the third argument, 1 here and 0
        // there; the other arguments are the same.
        apiService.getActorApplyListByStatus(mRequireId, mUserNo, 1, mLeadNo, 4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        if (it.context.isNotEmpty()) {
                            mView?.showConfirmList(it.context)
                            // Only the first entry's user_no is kept, so cancel acts on that
                            // single user even when several are listed.
                            mConfirmUserNo = it.context[0].user_no
                            mView?.addConfirmHeader()
                        } else {
                            // -1 marks that there is no confirmed user, which makes cancel do
                            // nothing.
                            mConfirmUserNo = -1
                            mView?.removeConfirmHeader()
                        }
                    } else {
                        mView?.showTip(it.message)
                    }
                }, {
                    Logger.i("LeadRecommendPresenter___getActorApplyListByStatus: \n确认$it")
                })
    }

    // 获取申请的演员
    private fun getApplyList() {
        apiService.getActorApplyListByStatus(mRequireId, mUserNo, 0, mLeadNo, 4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.showApplyList(it.context)
                        // mApplyList mirrors the list just sent to the view, so a row position
                        // passed to confirm(position) maps to the same actor. It changes only on
                        // an OK reply.
                        mApplyList.clear()
                        mApplyList.addAll(it.context)
                        if (it.context.isNotEmpty()) {
                            mView?.addApplyHeader()
                        } else {
                            mView?.removeApplyHeader()
                        }
                    } else {
                        mView?.showTip(it.message)
                    }
                }, {
                    Logger.i("LeadRecommendPresenter___getActorApplyListByStatus: 申请$it")
                })
    }

    override fun confirm(list: List<ActorApplyListByStatus>) {
        // Joins the apply ids with commas and no trailing separator, so ids 7, 9 and 12 become
        // "7,9,12".
        val sb = StringBuffer()
        list.forEachIndexed { index, actor ->
            if (index != 0) sb.append(",")
            sb.append(actor.actor_apply_id)
        }

        // Runs through the repository callback instead of an Rx chain bound to the lifecycle. The
        // returned disposable is kept in the base presenter's list.
        val disposable = RecruitRepository.updateActorApplyStatus(sb.toString(), mUserNo, 1, 0,
                object : Callback<ResponseModel> {
                    override fun onSucceed(result: ResponseModel) {
                        getConfirmList()
                        getApplyList()
                    }

                    override fun onFailure(msg: String) {
                        mView?.showTip(msg)
                    }
                })
        mDisposableList.add(disposable)
    }

    override fun confirm(position: Int) {
        // Throws IndexOutOfBoundsException if position falls outside the last apply list that was
        // fetched successfully.
        val actor = mApplyList[position]
        apiService.updateActorApplyStatus(actor.actor_apply_id, 1, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        getConfirmList()
                        getApplyList()
                    } else {
                        mView?.showTip(it.message)
                    }
                }, {
                    Logger.i("LeadRecommendPresenter___updateActorApplyStatus: $it")
                })
    }

    override fun cancel() {
        // Does nothing until a confirmed list with at least one entry has loaded.
        if (mConfirmUserNo != -1) {
            apiService.withdraw(mRequireId, mConfirmUserNo.toString(), mConfirmUserNo.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe({
                        if (it.status == StateValue.RESPONSE_OK) {
                            getConfirmList()
                            getApplyList()
                        } else {
                            mView?.showTip(it.message)
                        }
                    }, {
                        Logger.i("LeadRecommendPresenter___getActorApplyListByStatus: $it")
                    })
        }
    }
}
