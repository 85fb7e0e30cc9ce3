/*
 * Loads the actor list for a requirement and status on an IO thread, then hands the outcome to the
 * view on the main thread.
 */
package cn.valtetor.action.ui.cooperation.consociation.underway.professional

import android.util.Log

import cn.valtetor.action.base.mvp.BaseFragmentPresenter
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LeaderUnderwayProfessionalPresenter : BaseFragmentPresenter<LeaderUnderwayProfessionalContract.View>(),
        LeaderUnderwayProfessionalContract.Presenter {
    /**
     * Stays -1 until initData reads the stored user number, and is sent as -1 if the request comes
     * first.
     */
    private var mUserNo = -1

    override fun initData() {
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
    }

    override fun getActorList(requireId: String, status: Int) {
        mApiService.getActorListByStatus(requireId, mUserNo, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({ model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        // Only the first record is shown, and any others are dropped.
                        if (model.context.isNotEmpty()) {
                            mView?.showMessage(model.context[0])
                        }

                        // An empty OK reply hides the status row but keeps its space, since
                        // showInfo uses INVISIBLE.
                        mView?.showInfo(model.context.isNotEmpty())

                    } else {
                        mView?.showTip(model.message)
                    }
                }, { e ->
                    Log.i("sssss", "e:$e")
                    // Falls back to the exception's own text when it has no message.
                    mView?.showTip(e.message ?: e.toString())
                })
    }
}
