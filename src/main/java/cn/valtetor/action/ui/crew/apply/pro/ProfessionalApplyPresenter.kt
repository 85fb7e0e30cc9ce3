/*
 * Sends a user's application for a role requirement through Retrofit and RxJava.
 * getActorRequireInfo stores the requirement id, the professional flag, the view's lifecycle
 * provider and the user number from shared preferences. For non-professionals it also fetches the
 * leader list, keeps a copy and hands it to the view. apply then picks either a plain request or
 * one that carries the chosen leader's number. Both requests run on the io scheduler, deliver on
 * the main thread and are dropped once the activity reaches DESTROY.
 */
package cn.valtetor.action.ui.crew.apply.pro

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.LeaderListByUserNo
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfessionalApplyPresenter : BasePresentImpl<ProfessionalApplyContract.View>(), ProfessionalApplyContract.Presenter {
    private lateinit var lifeProvide: LifecycleProvider<ActivityEvent>
    private lateinit var requireId: String
    private lateinit var sp: SPUtils
    /**
     * Stays 0 until getActorRequireInfo reads it from preferences.
     */
    private var userNo: Int = 0
    private val apiService = RetrofitClient.getApiService()
    /**
     * Copy of the leader list last shown, indexed by the position the view passes to apply.
     */
    private var mDataList = mutableListOf<LeaderListByUserNo>()
    private var isProfessional = true

    /**
     * Must run before apply(), since it sets the lateinit lifeProvide and requireId and reads
     * userNo. Calling apply() first makes no request.
     */
    override fun getActorRequireInfo(requireId: String, isProfessional: Boolean) {
        lifeProvide = mView!!.lifecycleProvider
        this.requireId = requireId
        this.isProfessional = isProfessional
        sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        userNo = sp.getInt(C.SP_USERNO)

        if (!isProfessional) {
            apiService.getLeaderListByUserNo(requireId, null, userNo).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe({
                        Logger.i("state: ${it.status}")
                        if (it.status == StateValue.RESPONSE_OK) {
                            mView!!.showLeaderListByUserNo(it.context)
                            // Replaced rather than appended, so a position from the view matches
                            // this list as last shown.
                            mDataList.clear()
                            mDataList.addAll(it.context)
                        } else {
                            mView!!.showTip(it.message)

                        }
                    }
                            , {
                        // Failures here are only logged; unlike in apply, the view gets no tip.
                        Logger.i("getLeaderListByUserNo: $it")
                    })
        }
    }

    override fun apply(crewId: String, position: Int) {
        if (!::lifeProvide.isInitialized || !::requireId.isInitialized) {
            return
        }
        val observable: Observable<ResponseModel> =
                if (isProfessional) {
                    apiService.actorApply(requireId, crewId, userNo)
                } else {
                    // -1 means no leader was picked: a tip is shown and no request is sent.
                    if (position == -1) {
                        mView!!.showTip("请选择演员协拍")
                        return
                    }
                    val leaderNo = mDataList[position].user_no
                    apiService.actorApply(requireId, crewId, userNo, leaderNo)
                }
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView!!.applySuccess()
                    } else {
                        mView!!.showTip(it.message)
                    }
                }, {
                    Logger.i("applyActor: $it")
                    // Any error from the stream lands here, while a rejected application arrives
                    // above with a non-OK status and the server's own message.
                    mView?.showTip("网络异常，请稍后重试")
                })
    }
}
