/*
 * Loads one lead application for the signed-in user. initData reads the user number from the
 * user-info shared preferences, and getApplyInfo sends it with the require id to the API. An OK
 * status passes the payload to the view; any other status shows the server message as a tip.
 */
package cn.valtetor.action.ui.cooperation.consociation.leadrecommend.applyinfo

import cn.valtetor.action.base.mvp.BaseFragmentPresenter
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.utils.SPUtils
import com.trello.rxlifecycle2.android.FragmentEvent
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LeadApplyDetailPresenter : BaseFragmentPresenter<LeadApplyDetailContract.View>(), LeadApplyDetailContract.Presenter{

    /**
     * Stays -1 until initData reads the stored number, so a request made before that sends -1.
     */
    private var mUserNo = -1

    override fun initData() {
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
    }

    override fun getApplyInfo(requireId: String) {
        mApiService.getLeadApplyInfo(requireId, mUserNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(mLifeCycle.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({ model ->
                if(model.status == StateValue.RESPONSE_OK){
                    mView?.showMessage(model.context)
                }else{
                    mView?.showTip(model.message)
                }
            },{
                // Failures here are only logged; the view gets no tip.
                Logger.i("LeadApplyDetailPresenter ___ getLeadApplyInfo\n$it")
            })
    }
}
