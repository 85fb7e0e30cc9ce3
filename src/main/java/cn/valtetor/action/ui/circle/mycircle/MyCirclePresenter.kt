/*
 * Loads the current user's circle list from the API one page at a time and pushes each result to
 * the view. init must run first, because it sets the lifecycle provider and reads the user number
 * from shared preferences, and both requests need them. refreshData restarts at page 1, while
 * loadMore asks for whatever page the last successful call left in mPage. Every request is bound
 * to the activity's DESTROY event.
 */
package cn.valtetor.action.ui.circle.mycircle

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.Circle
import cn.valtetor.action.ui.circle.CircleModel
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyCirclePresenter : BasePresentImpl<MyCircleContract.View>(), MyCircleContract.Presenter {

    /**
     * Assigned only in init; calling refreshData or loadMore before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private val apiService = RetrofitClient.apiService

    /**
     * Stays -1 until init reads the stored user number.
     */
    private var mUserNo: Int = -1

    /**
     * Next page to request: refreshing page 1 successfully leaves 2 here, so the following
     * loadMore asks for page 2.
     */
    private var mPage: Int = 1 //page
    /**
     * Replaced by the items of the most recent successful page, not appended to.
     */
    private var mDataList = mutableListOf<Circle>() //数据数组

    override fun init() {
        lifecycle = mView!!.getLifecycleProvide()
        val userSp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = userSp!!.getInt(C.SP_USERNO)
        refreshData()
    }

    override fun refreshData() {
        mPage = 1

        val observable: Observable<CircleModel> = apiService.getCircles(mPage, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        // Disposes the subscription when the activity is destroyed, so no callback reaches the
        // view afterwards.
        observable.compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.refresh(it.context)
                        mDataList = it.context
                        mPage++
                        mView?.showEmpty(it.context.isEmpty())
                    } else mView?.showTip(it.message)
                    // Runs for both OK and error statuses, and the error callback below does the
                    // same, so the refresh indicator is always stopped.
                    mView?.hideRefresh()
                }, {
                    Logger.i("CircleListPresenter __getCircles \n$it")
                    mView?.hideRefresh()
                })
    }

    /**
     * mPage is not reset here; a failed call leaves it unchanged, so the next loadMore retries the
     * same page.
     */
    override fun loadMore() {
        val observable = apiService.getCircles(mPage, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        observable.compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.loadMore(it.context)
                        mDataList = it.context
                        mPage++
                    } else mView?.showTip(it.message)
                }, {
                    // Failures are only logged, and no refresh indicator is touched here.
                    Logger.i("CircleListPresenter __getCircles \n$it")
                })
    }

}
