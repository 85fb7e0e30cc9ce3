/*
 * Loads an actor requirement and its candidate leaders, then submits a temporary application with
 * the chosen leader. getActorRequireInfo must run first, because it sets the requirement id, the
 * lifecycle provider and the user number that apply uses. It sends two independent requests,
 * passes their results to the view and caches the leader list. Each request runs on the IO
 * scheduler and delivers its result on the main thread.
 */
package cn.valtetor.action.ui.crew.apply.tem

import android.annotation.SuppressLint
import android.util.Log

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.LeaderListByUserNo
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TemporaryApplyPresenter : BasePresentImpl<TemporaryApplyContract.View>(), TemporaryApplyContract.Presenter {

    private lateinit var requireId: String
    private val apiService = RetrofitClient.getApiService()
    private lateinit var lifeProvide: LifecycleProvider<ActivityEvent>
    private lateinit var sp: SPUtils
    /**
     * Leaders from the last successful leader request; apply looks up the selected position in
     * this list.
     */
    private var mDataList: MutableList<LeaderListByUserNo> = mutableListOf()

    //USERNO
    private var userNo = -1
    //选中的组长ID
    private var leaderNo = -1

    @SuppressLint("CheckResult")
    override fun getActorRequireInfo(requireId: String, leadUserNo: String?) {

        this.requireId = requireId
        Logger.i("require id : $requireId")

        // The user number is read from the user-info preferences and is sent with both the leader
        // query and the application.
        sp = SPUtils.getInstance(mView!!.findContext(),
                C.USERINFO_SP)!!
        userNo = sp.getInt(C.SP_USERNO)

        lifeProvide = mView!!.getLifecycleProvide()

        apiService.getActorRequireInfo(requireId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView!!.showActorRequireInfo(it.context)
                    } else
                        mView!!.showTip(it.message)
                }, {
                    Logger.i("getActorRequireInfo: $it")
                })

        Log.e("showLeaderListByUserNo",requireId + "----" + userNo)

        // This request is sent without waiting for the first one, so the two responses can arrive
        // in either order.
        apiService.getLeaderListByUserNo(requireId, leadUserNo, userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView!!.showLeaderListByUserNo(it.context)

                        // The cache is replaced, not appended to, so positions match the list just
                        // shown to the view.
                        mDataList.clear()
                        mDataList.addAll(it.context!!)
                    } else
                        mView!!.showTip(it.message)
                }, {
                Log.e("showLeaderListByUserNo","------2" + it)
                })
    }

    @SuppressLint("CheckResult")
    override fun apply(crewId: String, position: Int) {

        // A position of -1 means nothing was picked, so the first leader is used; for example,
        // position 2 sends mDataList[2].user_no.
        if (position != -1) {
            leaderNo = mDataList[position].user_no
        } else {
            leaderNo = mDataList[0].user_no
        }

        // leaderNo has already been updated above; while userNo is still -1, the method ends here
        // without sending anything.
        if (userNo == -1) {
            return
        }

        apiService.actorApply(requireId, crewId, userNo, leaderNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK)
                        mView!!.applySuccess()
                    else
                        mView!!.showTip(it.message)
                }, {
                    Logger.i("applyActor: $it")
                    // Request errors are also shown to the user, using the throwable's message or
                    // its string form when the message is null.
                    mView!!.showTip(it.message ?: it.toString())
                })

    }


}
