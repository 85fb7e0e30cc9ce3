/*
 * Loads a lead application and withdraws it through the Retrofit api service. init stores the
 * lifecycle provider, the requirement id and the user number from the user info preferences, then
 * fetches the info. getApplyInfo and cancel both rely on those fields. Each request runs on the io
 * scheduler, delivers on the main thread and is dropped at activity DESTROY. Replies with status
 * RESPONSE_OK go to the view, other replies show their message as a tip, and errors are only
 * logged.
 */
package cn.valtetor.action.ui.cooperation.consociation.cancel.leader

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

class LeadCancelPresenter : BasePresentImpl<LeadCancelContract.View>(), LeadCancelContract.Presenter {

    private val apiService = RetrofitClient.apiService
    /**
     * Calling getApplyInfo or cancel before init throws UninitializedPropertyAccessException on
     * these lateinit fields.
     */
    private lateinit var mLifecycle: LifecycleProvider<ActivityEvent>
    private lateinit var mRequireId: String
    /**
     * Holds -1 until init reads the stored user number.
     */
    private var mUserNo: Int = -1

    override fun init(requireId: String) {
        // The !! throws if no view is attached when init runs.
        mLifecycle = mView!!.provide
        mRequireId = requireId
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        getApplyInfo()
    }

    override fun getApplyInfo() {
        apiService.getLeadApplyInfo(mRequireId, mUserNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(mLifecycle.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ model->
                if (model.status == StateValue.RESPONSE_OK){
                    mView?.showApplyInfo(model.context)
                }
                else{
                    mView?.showTip(model.message)
                }
            },{e->
                Logger.i("LeadCancelPresenter __ getApplyInfo \n$e")
            })
    }

    override fun cancel() {
        // The user number is sent as a string in both the second and third arguments.
        apiService.withdraw(mRequireId, mUserNo.toString(), mUserNo.toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(mLifecycle.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ model->
                if (model.status == StateValue.RESPONSE_OK){
                    mView?.cancelSucceed()
                }
                else{
                    mView?.showTip(model.message)
                }
            },{e->
                Logger.i("LeadCancelPresenter __ getApplyInfo \n$e")
            })
    }

}
