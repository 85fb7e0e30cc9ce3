/*
 * Presenter that loads a leader's details for a require id and the user number stored in shared
 * preferences. It passes the first returned entry to the fragment's view, or shows the server
 * message as a tip.
 */
package cn.valtetor.action.ui.cooperation.consociation.agreeinvite.leadinfo

import cn.valtetor.action.base.mvp.BaseFragmentPresenter
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LeadInfoPresenter : BaseFragmentPresenter<LeadInfoContract.View>(), LeadInfoContract.Presenter {
    /**
     * Stays -1 until initData runs; getLeadInfo sends whatever value it holds at call time.
     */
    private var mUserNo = -1

    override fun initData() {
        // Needs an attached view, since the preferences are opened with its context.
        mUserNo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!.getInt(IntentKey.USER_NO)
    }

    override fun getLeadInfo(requireId: String) {
        // The request runs on the io scheduler, and results come back on the main thread. The
        // subscription is dropped when the fragment is destroyed.
        mApiService.getLeaderByActorUserNo(requireId, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.run {
                            // Assumes context holds at least one entry; only the first one is
                            // shown.
                            showLeadInfo(it.context[0])
                        }
                    } else mView?.run {
                        showTip(it.message)
                    }
                }, {
                    // Network or parse errors are only logged, and the view gets no tip.
                    Logger.i("LeadInfoPresenter __ getLeaderByActorUserNo\n" + it)
                })
    }
}
