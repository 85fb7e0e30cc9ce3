/*
 * Loads one require from the api service on the io scheduler, delivers it on the main thread and
 * stops once the fragment is destroyed. An OK status passes the context to showBasicInfo, and any
 * other status or error reaches the view through showTip.
 */
package cn.valtetor.action.ui.cooperation.consociation.leadrecommend.require

import cn.valtetor.action.base.mvp.BaseFragmentPresenter
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.cooperation.ActorRequireInfoModel

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfessionalRequirePresenter: BaseFragmentPresenter<ProfessianlRequireContract.View>(), ProfessianlRequireContract.Presenter {
    override fun getActorRequireInfo(requireId: String) {
        // Binding to DESTROY keeps results from reaching a view after its fragment is destroyed.
        mApiService.getActorRequireInfo(requireId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({ t: ActorRequireInfoModel ->
                if (t.status == StateValue.RESPONSE_OK){
                    mView?.showBasicInfo(t.context!!)
                }else{
                    // A non-OK status shows the server message; network errors are logged and shown as a tip.
                    mView?.showTip(t.message!!)
                }
            }, { e ->
                Logger.i("ApplyCancelPresenter___getActorRequireInfo " + "\n" + e)
                // Falls back to toString when the exception has no message.
                mView?.showTip(e.message ?: e.toString())
            })
    }
}
