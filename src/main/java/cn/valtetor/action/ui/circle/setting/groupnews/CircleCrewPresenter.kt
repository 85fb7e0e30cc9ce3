/*
 * Loads a group's crew list from the API and pushes the result to the attached view. attachView
 * must run first, because it stores the view's lifecycle provider and the logged-in user number
 * from preferences. getCrewList runs the request on the IO scheduler and handles the response on
 * the main thread. It passes the list to the view on success, and shows the server message or the
 * error text otherwise.
 */
package cn.valtetor.action.ui.circle.setting.groupnews

import android.util.Log

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.CooperationCrew
import cn.valtetor.action.ui.cooperation.CrewCoopResponse
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CircleCrewPresenter: BasePresentImpl<CircleCrewContract.View>(), CircleCrewContract.Presenter {

    private val apiService = RetrofitClient.getApiService()
    /**
     * Assigned only in attachView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var lifecycler: LifecycleProvider<ActivityEvent>
    private var mUserNo = -1

    override fun attachView(mView: CircleCrewContract.View) {
        super.attachView(mView)
        lifecycler = mView.getProvide()
        // The !! throws if no preference instance is returned for the view's context.
        val sp = SPUtils.getInstance(mView.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
    }

    override fun getCrewList(userNo: Int) {
        // The request is subscribed on Schedulers.io(), and both consumers run on the main thread;
        // mView?. skips the UI calls when no view is attached.
        mApiService.getCooperateCrewList(userNo, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<CrewCoopResponse> { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        // The cast throws if context is null or not a list.
                        mView?.showCrewList(model.context as MutableList<CooperationCrew>)
                    }else{
                        mView?.showTip(model.message)
                    }
                }, Consumer{ e: Throwable ->
                    Log.e("getCrewList", "InfoPresenter ___ getIdentityInfo \n$e")
                    // Falls back to toString when the throwable has no message.
                    mView?.showTip(e.message ?: e.toString())
                })
    }
}
