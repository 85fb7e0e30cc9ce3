/*
 * Loads one actor requirement from the API and routes it to the view. The request runs on the io
 * scheduler and its result is delivered on the main thread. The subscription is dropped when the
 * fragment is destroyed, and mView is null-checked at each call.
 */
package cn.valtetor.action.ui.information.role.shrink

import cn.valtetor.action.base.mvp.BaseFragmentPresenter
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.cooperation.ActorRequireInfoModel
import cn.valtetor.action.ui.information.role.cooperation.RecruitNumberModel
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class RoleRequireShrinkPresenter : BaseFragmentPresenter<RoleRequireShrinkContract.View>(),
        RoleRequireShrinkContract.Presenter {

    override fun getActorRequireInfo(requireId: String) {
        mApiService.getActorRequireInfo(requireId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(Consumer<ActorRequireInfoModel> {
                    // When the status is not OK, the server message is shown as a tip and no view
                    // callback runs.
                    if (it.status == StateValue.RESPONSE_OK) {
                        // A null role_name marks a temporary-actor requirement; any other value is
                        // treated as a professional one.
                        if (it.context.role_name == null) {
                            mView?.temporaryInfo(it.context)
                            // Only temporary requirements broadcast their head count as a
                            // RecruitNumberModel on the default EventBus.
                            EventBus.getDefault().post(RecruitNumberModel(it.context.people_num))
                        } else {
                            mView?.professionalInfo(it.context)
                        }
                    } else {
                        mView?.showTip(it.message)
                    }
                }, Consumer<Throwable> {
                    // Failures are logged and shown to the view as a tip.
                    Logger.i("ApplyCancelPresenter___getActorRequireInfo \n$it")
                    mView?.showTip(it.message ?: it.toString())
                })
    }

}
