/*
 * Confirms wrap-up of a set of actor orders and sends satisfaction scores, reporting each result
 * to the view as a tip. initData must run first: it captures the view's lifecycle provider and the
 * user number that both requests send. confirm joins the order ids into one comma-separated string
 * through the mOrderTag delegate, then sends them in a single request.
 */
package cn.valtetor.action.ui.crew.agree

import android.text.TextUtils
import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.UserRepository
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates

class DirectorAgreeFinishPresenter : BasePresentImpl<DirectorAgreeFinishContract.View>(), DirectorAgreeFinishContract.Presenter {

    /**
     * Stays -1 until initData reads it from the user-info preferences.
     */
    private var mUserNo : Int = -1
    private lateinit var lifecylcer: LifecycleProvider<ActivityEvent>
    // Each assignment appends the order id to mOrderId, comma separated
    private var mOrderTag: String by Delegates.observable("") { p, old, new ->
        if (TextUtils.isEmpty(mOrderId)) {
            mOrderId = new
        } else {
            mOrderId += "," + new
        }
    }

    /**
     * 订单ID
     */
    private var mOrderId: String? = null

    /**
     * Must run before confirm, because lifecylcer is lateinit and reading it earlier throws.
     */
    override fun initData() {
        lifecylcer = mView!!.provide
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = sp!!.getInt(C.SP_USERNO)
    }

    override fun confirm(list: List<ActorListByStatus>) {
        mOrderId = null
        // Assigning mOrderTag does the joining, so ids "3" and "7" make mOrderId "3,7". An empty
        // list leaves mOrderId null, and the !! below then throws before any request is made.
        list.map { it.order_id }.onEach { mOrderTag = it }

        // Runs on the io scheduler, delivers on the main thread and is disposed at activity
        // DESTROY; the disposable is also kept in mDisposableList.
        val d = mApiService.confirmWrapUp(0, mOrderId!!, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecylcer.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.showTip("确认成功")
                        mView?.confirmSucceed()
                        // Cleared after success; each confirm also clears it before adding its ids.
                        mOrderId = null
                    } else {
                        mView?.showTip(it.message)
                    }
                },{
                    Logger.i("LeaderFinishApplyPresenter___ confirmWrapUp\n$it")
                    mView?.showTip("确认失败")
                })
        mDisposableList.add(d)

    }

    override fun addScore(requireId: String, userNo: Int, isSatisfied: Boolean) {
        // A satisfied rating sends score 5, otherwise 0, together with the stored mUserNo and the
        // given userNo.
        val d = UserRepository.addScore(requireId, mUserNo, if (isSatisfied)5 else 0, userNo, object : Callback<ResponseModel>{
            override fun onSucceed(model: ResponseModel) {
                mView?.showTip("评价成功")
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }

        })
        mDisposableList.add(d)
    }
}
