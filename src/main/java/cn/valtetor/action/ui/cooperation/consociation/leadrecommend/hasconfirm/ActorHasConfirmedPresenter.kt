/*
 * Loads the actors confirmed for a requirement. initData reads the user number from the user-info
 * shared preferences, and getConfirmMessage sends it with the require id to
 * getActorApplyListByStatus. Results arrive on the main thread until the fragment is destroyed. An
 * OK status hands the list to the view; otherwise the server message is shown.
 */
package cn.valtetor.action.ui.cooperation.consociation.leadrecommend.hasconfirm

import cn.valtetor.action.base.mvp.BaseFragmentPresenter
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.utils.SPUtils
import com.trello.rxlifecycle2.android.FragmentEvent
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ActorHasConfirmedPresenter : BaseFragmentPresenter<ActorHasConfirmedContract.View>(), ActorHasConfirmedContract.Presenter{

    private var mUserNO = -1

    override fun initData() {
        val mSP = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNO = mSP.getInt(C.SP_USERNO)
    }

    override fun getConfirmMessage(requireId : String) {
        // The user number goes in two argument positions, next to the fixed values 1 and 4.
        mApiService.getActorApplyListByStatus(requireId,mUserNO,1,mUserNO,4)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .compose(mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({ model ->
                if(model.status == StateValue.RESPONSE_OK){
                    mView?.showMessage(model.context)
                }else{
                    mView?.showTip(model.message)
                }
            },{
                Logger.i("ActorHasConfirmedPresenter __ getActorApplyListByStatus\n$it")
                // Failures are also shown as a tip, using the exception's text when its message is
                // null.
                mView?.showTip(it.message ?: it.toString())
            })
    }
}
