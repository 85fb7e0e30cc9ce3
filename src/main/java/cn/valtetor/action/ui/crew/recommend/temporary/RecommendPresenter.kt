/*
 * init must run first. It captures the lifecycle provider and the ids, then fetches the leader's
 * identity and loads both actor lists. The two lists come from the same call with a different
 * status. Each successful result replaces a cached copy that the position-based actions later
 * index into. Confirming and withdrawing share send, which calls its callback only on an OK
 * status. A withdrawal reloads both lists, while a confirmation only calls the view's
 * confirmSucceed.
 */
package cn.valtetor.action.ui.crew.recommend.temporary

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 演员协拍推荐的临时演员：待确认（status 0）与已确认（status 1），确认、撤回。临时演员经协拍报名（user_type 4）。
 */
class RecommendPresenter : BasePresentImpl<RecommendContract.View>(), RecommendContract.Presenter {

    private lateinit var lifeProvide: LifecycleProvider<ActivityEvent>
    private lateinit var mRequireId: String
    /**
     * Parsed from init's userNo and -1 until init runs.
     */
    private var mLeadNo = -1
    private var mUserNo = -1
    /**
     * Copies of the last successful loads. cancel and confirm(List<Int>) index into them, so
     * positions must come from the lists last shown.
     */
    private val mConfirmList = ArrayList<ActorApplyListByStatus>()
    private val mApplyList = ArrayList<ActorApplyListByStatus>()

    override fun init(requireId: String, userNo: String) {
        // The lateinit fields are set here, so every request method depends on init having run.
        lifeProvide = mView!!.getLifecycleProvide()
        mRequireId = requireId
        // Throws NumberFormatException when userNo is not a decimal integer.
        mLeadNo = Integer.parseInt(userNo)
        mUserNo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!.getInt(C.SP_USERNO)

        mApiService.getIdentityInfo(mLeadNo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) mView?.showLeaderMsg(it.context) else mView?.showTip(it.message)
                }, { Logger.i("RecommendPresenter___getIdentityInfo: $it") })
        loadLists()
    }

    private fun loadLists() {
        // The two requests run independently, so either list may arrive first.
        loadList(1, mConfirmList, "confirmed") {
            mView?.showConfirmList(it)
            if (it.isEmpty()) mView?.hideConfirmHead() else mView?.showConfirmHead()
        }
        loadList(0, mApplyList, "recommended") {
            mView?.showApplyList(it)
            if (it.isEmpty()) mView?.hideApplyHead() else mView?.showApplyHead()
        }
    }

    private fun loadList(status: Int, list: ArrayList<ActorApplyListByStatus>, name: String, show: (ArrayList<ActorApplyListByStatus>) -> Unit) {
        // Sends the requirement id, the current user, the status (1 confirmed, 0 pending), the
        // leader number and the fixed 4.
        mApiService.getActorApplyListByStatus(mRequireId, mUserNo, status, mLeadNo, 4)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status != StateValue.RESPONSE_OK) {
                        mView?.showTip(it.message)
                        return@subscribe
                    }
                    // On a failed status the old cache stays. On success it is replaced before the
                    // view sees the list.
                    list.clear()
                    list.addAll(it.context)
                    show(it.context)
                }, { Logger.i("RecommendPresenter___$name: $it") })
    }

    /** 确认待认领列表中这些位置的演员 */
    override fun confirm(list: List<Int>) {
        // For example, positions [0, 2] confirm the first and third pending actors. A stale
        // position throws.
        confirmSelect(list.map { mApplyList[it] })
    }

    override fun confirmSelect(list: List<ActorApplyListByStatus>) {
        // The ids go as one comma-joined string, for example "12,15". An empty list sends an empty
        // string.
        val ids = list.joinToString(",") { it.actor_apply_id }
        send(mApiService.updateActorApplyStatus(ids, 1, mUserNo)) { mView?.confirmSucceed() }
    }

    /** 撤回已确认列表中这一位 */
    override fun cancel(position: Int) {
        val actor = mConfirmList[position]
        // On success both lists are reloaded, so the withdrawn actor moves out of the confirmed
        // cache.
        send(mApiService.withdraw(mRequireId, actor.user_no.toString(), mUserNo.toString())) { loadLists() }
    }

    private fun send(request: Observable<ResponseModel>, done: () -> Unit) {
        request.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) done() else mView?.showTip(it.message)
                }, { Logger.i("RecommendPresenter: $it") })
    }
}
