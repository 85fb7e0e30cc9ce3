/*
 * Loads one actor requirement for the fragment and sends the result to the matching view method.
 * init must run first: it stores the id, takes the lifecycle provider from the view, reads the
 * user number and type from shared preferences, then starts the request. The response is observed
 * on the main thread and dropped once the fragment is destroyed.
 */
package cn.valtetor.action.ui.information.role.cooperation

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.utils.SPUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class ActorRequirePresenter : BasePresentImpl<ActorRequireContract.View>(),
    ActorRequireContract.Presenter {

    private var mUserNo: Int = -1

    private lateinit var mRequireId: String
    private lateinit var lifecycle: LifecycleProvider<FragmentEvent>
    private val apiService: ApiService = RetrofitClient.getApiService()
    /**
     * User type read from preferences. It defaults to 4 when unset, and type 4 hides the salary.
     */
    private var mType = -1

    override fun init(requireId: String) {

        mRequireId = requireId
        // getActorRequireInfo reads this lateinit provider and the id, so it must not run before
        // init.
        lifecycle = mView!!.getProvide()

        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        mType = sp.getInt(C.SP_USER_TYPE, 4)

        getActorRequireInfo()
    }

    override fun getActorRequireInfo() {

        apiService.getActorRequireInfo(mRequireId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    if (it.context.role_name == null) {
                        mView?.temporaryInfo(it.context)
                        // Only the temporary branch sends the recruit count over EventBus.
                        EventBus.getDefault().post(RecruitNumberModel(it.context.people_num))
                    } else {
                        mView?.professionalInfo(it.context)
                    }
                    if (mType == 4) {
                        mView?.hideSalary()
                    }
                } else {
                    mView?.showTip(it.message)
                }
            }, {
                // Failures are logged and shown to the user as a tip.
                Logger.i("ApplyCancelPresenter___getActorRequireInfo \n" + it)
                // Uses the exception text when the throwable has no message.
                mView?.showTip(it.message ?: it.toString())
            })
    }
}
