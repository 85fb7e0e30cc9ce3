/*
 * Fetches one requirement's actor records in a given status for the current user and passes them
 * to the fragment's view. initData must run before getStateInfo, so that mUserNo holds the stored
 * user number instead of -1.
 */
package cn.valtetor.action.ui.cooperation.consociation.sign.pro

import cn.valtetor.action.base.mvp.BaseFragmentPresenter
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfessionalSignPresenter : BaseFragmentPresenter<ProfessionalSignContract.View>(),
    ProfessionalSignContract.Presenter {

    private var mUserNo = -1

    override fun initData() {
        mUserNo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
            .getInt(C.SP_USERNO)
    }

    override fun getStateInfo(requireId: String, status: Int) {
        // Results arrive on the main thread, and the subscription ends on the fragment's DESTROY
        // event.
        mApiService.getActorListByStatus(requireId, mUserNo, status)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .compose(mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({ response ->
                if (response.status == StateValue.RESPONSE_OK) {
                    Logger.i("actorlistsize:${response.context.size}")
                    // Only the first record is shown. showInfo still runs for an empty list so the
                    // view can hide its status panel.
                    if (response.context.isNotEmpty()) {
                        mView?.showMessage(response.context[0])
                    }
                    mView?.showInfo(response.context.isNotEmpty())
                } else {
                    // Errors from the stream are only logged, and the view gets no tip.
                    mView?.showTip(response.message)
                }
            }, { e ->
                Logger.e(e, "getActorListByStatus failed")
            })
    }
}
