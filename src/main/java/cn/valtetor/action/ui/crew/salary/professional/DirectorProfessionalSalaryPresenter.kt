/*
 * Fetches one person's settlement list and identity info, each on the io scheduler and observed on
 * the main thread. initData must run before getInfo, because it fills the lateinit lifecycle that
 * both requests bind to. getInfo starts both requests without waiting, so the view callbacks may
 * arrive in either order. Non-OK statuses and errors reach the view as tips.
 */
package cn.valtetor.action.ui.crew.salary.professional

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.StateValue
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DirectorProfessionalSalaryPresenter: BasePresentImpl<DirectorProfessionalSalaryContract.View>(),
        DirectorProfessionalSalaryContract.Presenter {
    
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private var mLeaderNo = -1
    
    override fun initData() {
        // Calling getInfo before this throws, because lifecycle is lateinit. `mView!!` requires
        // the view to be attached here.
        lifecycle = mView!!.getProvide()
    }
    
    override fun getInfo(requireId: String, userNo: Int) {
        mLeaderNo = userNo
        val salary = mApiService.getActorSettlementList(requireId, userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        
        // The subscription is disposed when the activity is destroyed, so late responses never
        // reach a destroyed view.
        salary.compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        // Only the first entry is shown. An empty list leaves the salary views
                        // untouched and hides the subsidy block.
                        if (it.context.isNotEmpty()) mView?.salaryInfo(it.context[0])
                        mView?.showSubsidy(it.context.isNotEmpty())
                    } else {
                        mView?.showTip(it.message)
                    }
                }, {
                    mView?.showTip(it.message ?: "")
                })
        
        // This starts as soon as the salary request is subscribed, not after it finishes.
        getPersonInfo()
    }
    
    // 获取个人基本信息
    private fun getPersonInfo() {
        // Uses the user number stored by getInfo.
        mApiService.getIdentityInfo(mLeaderNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.showBasicInfo(it.context)
                    } else {
                        mView?.showTip(it.message)
                    }
                }, {
                    mView?.showTip(it.message ?: "")
                })
    }
}
