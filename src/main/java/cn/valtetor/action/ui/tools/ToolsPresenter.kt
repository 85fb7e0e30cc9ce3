/*
 * Fetches the crew list for the logged-in user and passes it to the view. attachView must come
 * first: it reads the view's lifecycle provider and the user number from shared preferences, and
 * getList uses both.
 */
package cn.valtetor.action.ui.tools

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
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class ToolsPresenter : BasePresentImpl<ToolsContract.View>(), ToolsContract.Presenter {
    override fun attachView(mView: ToolsContract.View) {
        super.attachView(mView)
        lifecycle = this.mView!!.getProvide()
        val mSp = SPUtils.getInstance(this.mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)
    }

    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private val apiService = RetrofitClient.getApiService()
    /**
     * Stays -1 until attachView reads the saved user number.
     */
    private var mUserNo = -1
    private var mDataList: List<CooperationCrew> = ArrayList()

    /**
     * 获取团队列表
     */
    override fun getList() {
        // Network work runs on the IO scheduler and results arrive on the main thread; the
        // subscription is disposed when the activity reaches DESTROY.
        apiService
                .leadGetCrewList(user_no = mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({ model: CrewCoopResponse ->
                    run {
                        // Only a RESPONSE_OK status delivers the list; any other status shows the
                        // server's message instead.
                        if (model.status == StateValue.RESPONSE_OK) {
                            mView?.showList(model.context as MutableList<CooperationCrew>)
                        } else {
                            mView?.showTip(model.message)
                        }
                    }
                }, { e ->
                    Log.e("getCrewList", "InfoPresenter ___ getIdentityInfo \n$e")
                    // Transport or parsing errors are logged and shown to the user as the
                    // exception text.
                    mView?.showTip(e.toString())
                })
    }
}
