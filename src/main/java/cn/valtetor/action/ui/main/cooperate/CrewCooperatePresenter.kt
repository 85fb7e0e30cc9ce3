/*
 * Loads the current user's crew list through mApiService on an io thread and reports it to the
 * view on the main thread. The subscription is disposed when the fragment is destroyed.
 */
package cn.valtetor.action.ui.main.cooperate

import cn.valtetor.action.base.mvp.BaseFragmentPresenter
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.cooperation.CrewCoopResponse
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.util.Log

class CrewCooperatePresenter : BaseFragmentPresenter<CrewCooperateContract.View>(), CrewCooperateContract.Presenter {
    /**
     * Stays -1 until initData reads the stored user number.
     */
    private var mUserNo = -1
    override fun initData() {
        // mLifeCycle must be set before getCrewList runs, because the request binds to it.
        mLifeCycle = mView!!.getProvide()
        mUserNo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!.getInt(C.SP_USERNO)

        getCrewList()
    }

    override fun getCrewList() {
        mApiService.getCooperateCrewList(mUserNo, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({ it: CrewCoopResponse ->
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.showCrewList(it.context)
                        // A successful response with an empty list still calls showCrewList, then
                        // showCrewTop(false).
                        mView?.showCrewTop(it.context.isNotEmpty())
                    } else mView?.showTip(it.message)
                }, {
                    // Request errors are logged and the view shows the error message.
                    Log.e("getCrewList", "InfoPresenter ___ getIdentityInfo \n" + it)
                    // Falls back to the exception's string form when it has no message.
                    mView?.showTip(it.message ?: it.toString())
                })
    }

}
