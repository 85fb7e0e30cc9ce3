/*
 * Loads the list of settlement entries for a requirement and submits a settlement with an uploaded
 * image, reporting each result to the view. initData must run before either request, because it
 * stores the lifecycle provider that binds every request until the activity's DESTROY event. Both
 * requests run on the IO scheduler and deliver on the main thread. A status other than RESPONSE_OK
 * shows the server message as a tip, and a stream error shows the throwable's message, or its
 * toString when the message is null. A successful settlement posts DitailFreshModel(true) on the
 * default EventBus before calling settleSucceed.
 */
package cn.valtetor.action.ui.crew.signature

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.ui.crew.DitailFreshModel
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class DirectorSignaturePresenter : BasePresentImpl<DirectorSignatureContract.View>(), DirectorSignatureContract.Presenter {
    private lateinit var lifecycler: LifecycleProvider<ActivityEvent>

    /**
     * Stays -1 until initData reads the stored user number from preferences; goSettle passes it to
     * the uploader.
     */
    private var mUserNo = -1

    override fun initData() {
        lifecycler = mView!!.getProvide()
        val userInfo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = userInfo!!.getInt(C.SP_USERNO)
    }

    override fun getSettleList(requireId: String) {
        mApiService.getLeadSettlementList(requireId).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.showSettleList(it.context)
                    } else {
                        mView?.showTip(it.message)
                    }
                }, { mView?.showTip(it.message ?: it.toString()) })
    }

    override fun goSettle(requireId: String, mLead_user_no: String, crewId: String, path: String) {
        val ossUploader = OssUploader(mView!!.findContext())
        // The upload is called directly on the calling thread before the settle request is built,
        // and its returned path is sent as the image argument.
        val imagePath = ossUploader.uploadLocalAvatar(mUserNo, path)
        mApiService.settle(requireId, mLead_user_no, crewId, imagePath).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        EventBus.getDefault().post(DitailFreshModel(true))
                        mView?.settleSucceed()
                    } else {
                        mView?.showTip(it.message)
                    }
                }, { mView?.showTip(it.message ?: it.toString()) })
    }
}
