/*
 * Keeps the actor list and the signed-in user's number, and submits the order ids of all actors in
 * one wrapUp request. init must run first, because it stores the lifecycle provider and the list
 * and sends the stored profile to the view. wrapUp builds a comma-joined id string through the
 * observable property, calls the API on an io thread and handles the reply on the main thread
 * until the activity is destroyed.
 */
package cn.valtetor.action.ui.cooperation.consociation.knockoff

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.SPUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates

class LeaderKnockOffPresenter() : BasePresentImpl<LeaderKnockOffContract.View>(),LeaderKnockOffContract.Presenter {
    private lateinit var mLifecycler:LifecycleProvider<ActivityEvent>
    private var mDataList = mutableListOf<ActorListByStatus>()
    private var mUserNo =-1
    var mOrderId = ""
    // Each assigned order id is appended to mOrderId, comma separated
    private var mOrderTag: String by Delegates.observable("") {
        // Example: after wrapUp resets both strings, ids 11, 12 and 13 give 11 (the old value is
        // empty), then 11,12, then 11,12,13.
        _,oldWord,newWord -> mOrderId = if (oldWord != "")  "$mOrderId,$newWord" else newWord
    }

    override fun init(list: List<ActorListByStatus>) {
        mLifecycler =mView!!.getProvide()
        mDataList.addAll(list)
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = sp!!.getInt(C.SP_USERNO)
        val location = sp.getString(C.SP_USER_LOCTION_PROVINCE, "")
        val age = sp.getInt(C.SP_USER_AGE, 0)
        val nickname = sp.getString(C.SP_USER_NICKNAME, "")
        val avatar = sp.getString(C.SP_USER_HEADERIMG, "")
        val sex = sp.getInt(C.SP_USER_SEX, 0)
        mView?.showPersonalInfo(avatar,nickname,location,age,sex,mUserNo)
    }

    override fun wrapUp() {
        // The tag is reset before mOrderId is cleared, because the reset itself can append to
        // mOrderId when the old tag is not empty.
        mOrderTag = ""
        mOrderId = ""
        var count = mDataList.size
        (0 until count).map { mDataList[it].order_id }.forEach {
            mOrderTag = it
        }
        RetrofitClient.apiService.wrapUp(mUserNo, mOrderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(mLifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    model ->
                    if (model.status == StateValue.RESPONSE_OK)
                        mView?.applySucceed()
                    else {
                        mView?.showTip(model.message)
                    }
                },{
                    // Failures are only logged, and the view gets no tip.
                    e ->
                    Logger.i("LeaderKnockOffPresenter __ wrapUp\n" + e)
                })
    }
}
