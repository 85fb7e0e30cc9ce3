/*
 * Loads the detail of one theme for the detail screen. initData must run before refreshTheme,
 * since it reads the user number from the user-info preferences and takes the view's lifecycle
 * provider, which is lateinit. refreshTheme queries getThemeList with both ids and the user number
 * on the IO scheduler, handles the response on the main thread and stops when the activity is
 * destroyed.
 */
package cn.valtetor.action.ui.circle.detail

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.home.ThemeInfo
import cn.valtetor.action.utils.SPUtils
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ThemeDetailPresenter : BasePresentImpl<ThemeDetailContract.View>(), ThemeDetailContract.Presenter {
    /**
     * Stays -1 until initData reads SP_USERNO.
     */
    private var mUserNo: Int = -1
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>


    override fun initData() {
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        lifecycle = mView!!.getProvide()
    }

    override fun refreshTheme(groupId: String, themeId: String) {
        val service = RetrofitClient.apiService
        service.getThemeList(groupId, themeId, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        // An empty result makes no view call, and when several items come back
                        // only the first is shown.
                        if (it.context.isNotEmpty())
                            mView?.showThemeInfo(it.context[0] as ThemeInfo)
                    } else {
                        mView?.showTip(it.message)
                    }
                }, { it.printStackTrace() })
    }

}
