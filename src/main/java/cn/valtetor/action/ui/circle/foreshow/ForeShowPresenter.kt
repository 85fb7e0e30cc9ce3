/*
 * Runs the network calls behind the foreshow screens, posting a new theme and reloading the first
 * page of a group's theme list. attachView must run first, because it stores the view's lifecycle
 * provider and the signed-in user number that the requests use. Each request subscribes on the io
 * scheduler and delivers its result on the main thread. On RESPONSE_OK it calls the matching view
 * callback; otherwise it shows the server's message through showTip.
 */
package cn.valtetor.action.ui.circle.foreshow

import android.util.Log

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ForeShowPresenter : BasePresentImpl<ForeShowContract.View>(), ForeShowContract.Presenter {


    private val apiService = RetrofitClient.apiService
    private lateinit var lifecycler: LifecycleProvider<ActivityEvent>
    /**
     * Holds -1 until attachView replaces it with the stored user number, or with 0 when none has
     * been saved.
     */
    private var mUserNo = -1
    /**
     * Next page to request; refresh resets it to 1 and moves it to 2 only after a successful first
     * page.
     */
    private var page = 1;

    override fun attachView(mView: ForeShowContract.View) {
        super.attachView(mView)
        lifecycler = mView.getProvide()
        val sp = SPUtils.getInstance(mView.findContext(), C.USERINFO_SP)
        this.mUserNo = sp!!.getInt(C.SP_USERNO, 0)
    }

    override fun publish(groupId: String, themeTxt: String, themeType: Int) {
        apiService.insertTheme(groupId, themeTxt, null,
                this.mUserNo, 1, themeType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(Consumer<ResponseModel> {
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.publishSecceed()
                    } else {
                        mView?.showTip(it.message)
                    }
                }, Consumer {
                    // Network or parsing errors are only logged; the view gets no callback for
                    // them.
                    Log.e("insertTheme", "saveCrewInfo: " + it)
                })
    }

    override fun refresh(mGroupInfo: GroupInfo) {
        page = 1
        // groupId is asserted non-null, so a GroupInfo without one throws before any request is
        // made.
        apiService.getThemeList(mGroupInfo.groupId!!, this.mUserNo, null, 4, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.refreshTheme(it.context)
                        page = 2
                    } else {
                        mView?.showTip(it.message)
                    }
                }, Consumer { e -> Logger.i("CircleHomePresenter ___ getThemeList \n" + e) })
    }


}
