/*
 * Sends a leader's status decision on an actor application to the server and refreshes the view
 * when the server accepts it. initData has to run before updateActorApplyStatusByLeader. It sets
 * the lateinit lifecycler, which would otherwise throw UninitializedPropertyAccessException when
 * accessed, and it loads mUserNo, which otherwise stays 0 in the request.
 */
package cn.valtetor.action.ui.cooperation.consociation.underway

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.utils.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LeaderUnderwayPresenter :
    BasePresentImpl<LeaderUnderwayContract.View>(),
    LeaderUnderwayContract.Presenter {


    private var mUserNo: Int = 0

    private var mRequireId: String? = null

    override fun init(requireId: String) {
        this.mRequireId = requireId
    }

    private lateinit var lifecycler: LifecycleProvider<ActivityEvent>

    override fun initData() {

        val userInfoUtils = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        //userNo
        mUserNo = userInfoUtils.getInt(C.SP_USERNO, 0)

        // The provider is taken from the view here so that later requests can be bound to the
        // activity's lifecycle.
        lifecycler = mView!!.getProvide()
    }

    override fun updateActorApplyStatusByLeader(lead_status: Int, actorApplyId_userNo: String) {
        // The request sends the combined id string, the leader's user number and the status. The
        // network call runs on an IO thread, and results come back on the main thread so the view
        // can be touched safely.
        val observable = RetrofitClient.getApiService()
            .updateActorApplyStatusByLeader(
                actorApplyId_userNo,
                mUserNo,
                lead_status
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

        // Disposed on activity DESTROY so callbacks never reach a destroyed view. A non-OK status
        // shows the server message, while an error is logged and shown as a tip.
        observable
            .compose<ResponseModel>(lifecycler.bindUntilEvent<ResponseModel>(ActivityEvent.DESTROY))
            .subscribe(
                { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        // Only a RESPONSE_OK status triggers a refresh of the view.
                        mView?.refresh()
                    } else {

                        mView?.showTip(model.message)
                    }

                },
                { e ->
                    Log.e("ApplyStatusByLeader", "LeaderStateTemporaryPresenter___getActorList\n$e")
                    // Falls back to the error's toString when it has no message, so the tip is
                    // never null.
                    mView?.showTip(e.message ?: e.toString())
                })
    }
}
