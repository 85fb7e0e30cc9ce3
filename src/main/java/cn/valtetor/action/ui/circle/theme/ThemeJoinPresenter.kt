/*
 * Loads one theme for a group and hands it to the view. getTheme reads the lifecycle provider and
 * the stored user number from the view on each call. It runs the request on the IO scheduler,
 * delivers results on the main thread and stops the stream at the activity's DESTROY event.
 */
package cn.valtetor.action.ui.circle.theme

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.home.ThemeInfoModel
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.orhanobut.logger.Logger

class ThemeJoinPresenter : BasePresentImpl<ThemeJoinContract.View>(), ThemeJoinContract.Presenter {
    private val apiService = RetrofitClient.apiService
    private lateinit var lifecycler: LifecycleProvider<ActivityEvent>
    private var mUserNo: Int = -1
    override fun getTheme(groupId: String, themeId: String) {
        lifecycler = mView!!.getProvide()

        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = sp!!.getInt(C.SP_USERNO)
        val observable: Observable<ThemeInfoModel> = apiService.getThemeList(groupId, themeId, mUserNo).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        observable.compose(lifecycler.bindUntilEvent(ActivityEvent.DESTROY)).subscribe({
            if (it.status == StateValue.RESPONSE_OK) {
                // Only the first entry of context is shown, so an OK response is expected to carry
                // at least one.
                mView?.showTheme(it.context[0])
            } else {
                mView?.showTip(it.message)
            }
        }, {
            // Failures are logged and shown to the user as a tip.
            Logger.i("ThemeJoinPresenter___ getThemeList\n$it")
            // Some throwables carry no message, so toString is the fallback text for the tip.
            mView?.showTip(it.message ?: it.toString())
        })
    }
}
