/*
 * Loads the finished-application record for one actor requirement and passes it on to the wrap-up
 * screen. init stores the requirement id, reads the user number from the user-info preferences and
 * takes the view's lifecycle provider. It must run before showInfo or finishApply, because both
 * read those fields. showInfo starts finishApply, whose request runs on the io scheduler, delivers
 * on the main thread and is dropped at activity DESTROY. A non-empty reply shows the finish
 * section and keeps its first entry, which wrapUp later packs into a Bundle.
 */
package cn.valtetor.action.ui.crew.sign.pro

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.CooperationLeader
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DirectorSignProfessionalPresenter : BasePresentImpl<DirectorSignProfessionalContract.View>(),
        DirectorSignProfessionalContract.Presenter {

    private val apiService = RetrofitClient.getApiService()

    private lateinit var sp: SPUtils
    private lateinit var requireId: String
    private var userNo: Int = 0
    private lateinit var lifeProvide : LifecycleProvider<ActivityEvent>
    private val mRecruitList = ArrayList<CooperationLeader>()
    private val mApplyList = ArrayList<CooperationLeader>()
    private lateinit var mFinishApply: ActorListByStatus
    override fun init(requireId: String) {
        this.requireId = requireId
        // Both !! operators throw if the view is detached or the preferences helper comes back
        // null, so init must be called while a view is attached.
        this.sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        this.userNo = sp.getInt(C.SP_USERNO)
        this.lifeProvide = mView!!.getLifecycleProvide()
    }

    override fun showInfo(info: ActorRequireInfo) {
        finishApply()
    }

    override fun finishApply() {
        apiService.getActorListByStatus(requireId, userNo, 4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifeProvide.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    when (it.status) {
                        StateValue.RESPONSE_OK -> {
                            if (it.context.isEmpty()) {
                                mView?.hideFinishApply()
                            } else {
                                mView?.showFinishApply()
                                // Only the first element is kept. wrapUp depends on this
                                // assignment, because reading the lateinit field before it is set
                                // throws.
                                mFinishApply = it.context[0] as ActorListByStatus
                            }
                        }
                        else ->
                            mView?.showTip(it.message)
                    }
                },{
                    // Request errors are only logged, and the view gets no tip on this path.
                    Logger.i("getActorListByStatus $it")
                })
    }

    override fun wrapUp() {
        val b = Bundle()
        b.putString(IntentKey.ACTOR_REQUIRE_ID, requireId)
        // The requirement id travels with the record, so the next screen gets both in one Bundle.
        b.putParcelable(IntentKey.WRAP_UP_INFO, mFinishApply)
        mView?.enterWrapUp(b)
    }

}
