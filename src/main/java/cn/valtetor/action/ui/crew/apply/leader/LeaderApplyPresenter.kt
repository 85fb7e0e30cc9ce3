/*
 * Loads an actor requirement and fills the view with it, plus the user's saved phone and nickname,
 * then submits a leader application for that requirement. initData must run first to set the
 * preferences, user number and lifecycle provider. getActorRequireInfo must run before
 * leaderApply, because it stores the requireId that the application sends. Both requests run on
 * io, deliver on the main thread and end at activity DESTROY.
 */
package cn.valtetor.action.ui.crew.apply.leader

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.utils.SPUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LeaderApplyPresenter : BasePresentImpl<LeaderApplyContract.View>(), LeaderApplyContract.Presenter {

    private var userNo = 0
    private val apiService = RetrofitClient.apiService
    private lateinit var sp:SPUtils
    private lateinit var lifeProvide: LifecycleProvider<ActivityEvent>
    private var mActorType = 0
    /**
     * lateinit, so calling leaderApply before getActorRequireInfo throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requireId : String

    override fun initData() {
        sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        userNo = sp.getInt(C.SP_USERNO)
        lifeProvide = mView!!.lifecycleProvide
    }

    override fun getActorRequireInfo(requireId: String,type: Int) {
        // These are stored in fields, not captured by the callback, so a second call before the
        // first response arrives changes which view method and id the earlier response uses.
        mActorType = type
        this.requireId = requireId
        apiService.getActorRequireInfo(requireId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status != StateValue.RESPONSE_OK){
                        mView!!.showTip(it.message)
                        return@subscribe
                    }
                    // Type 1 selects the temporary view method; any other value selects the
                    // professional one.
                    if (mActorType == 1){
                        mView!!.showActorTemporaryInfo(it.context)
                    }else{
                        mView!!.showActorProfessionalInfo(it.context)
                    }
                    // Read only after a successful response, with "" passed as the default for
                    // each key.
                    val phone = sp.getString(C.SP_USER_PHONE, "")
                    val nickname = sp.getString(C.SP_USER_NICKNAME, "")
                    mView?.showLeaderInfo(phone, nickname)
                },{
                    // Errors are logged and shown to the view as a tip.
                    Logger.i("getActorRequireInfo: $it")
                    mView?.showTip(it.message ?: it.toString())
                })
    }

    override fun leaderApply(peopleNum: Int, proportional: Int, contacts_name: String, contacts_phone: String,
                             crew_id: String) {

        apiService.leaderApply(peopleNum,proportional,contacts_name,contacts_phone,requireId,crew_id,userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    // A non-OK status shows the server message and skips applySuccess.
                    if (it.status != StateValue.RESPONSE_OK){
                        mView!!.showTip(it.message)
                        return@subscribe
                    }

                    mView!!.applySuccess()
                },{
                    Logger.i("leaderApply: $it")
                    mView?.showTip(it.message ?: it.toString())
                })
    }
}
