/*
 * Sends crew requests through CrewRepository and routes each result back to the view. Success
 * calls the matching view method, and failure shows the message with showTip. Every returned
 * disposable goes into mDisposableList. initData must run first because it loads the user number
 * that setCurrent sends; until then mUserNo is 0.
 */
package cn.valtetor.action.ui.myplaybill.current.active

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CrewRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

class ActiveBillPresenter : BasePresentImpl<ActiveBillContract.View>(), ActiveBillContract.Presenter {
    /**
     * Loaded from the user info preferences in initData. initData dereferences mView with !!, so a
     * view must be attached when it runs.
     */
    private var mUserNo: Int = 0

    override fun initData() {
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = sp!!.getInt(C.SP_USERNO)
    }

    override fun deleteCrew(crewId: String, position: Int) {
        val d = CrewRepository.deleteCrew(crewId, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                mView?.deleteItem(position)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d)
    }

    override fun setCurrent(crewId: String, position: Int) {
        val d = CrewRepository.setCurrentCrew(crewId, mUserNo, object : Callback<ResponseModel> {
            // Because of mView?., the callback does nothing if the view is gone when the response
            // arrives.
            override fun onSucceed(model: ResponseModel) {
                mView?.setCurrentItem(position)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d)
    }

    override fun setComplete(crewId: String, userNo: Int) {
        // Sends the userNo passed in by the caller, not mUserNo.
        val d = CrewRepository.updateCrewInfo(crewId, userNo,  3, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                mView?.refreshData()
            }
            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d)
    }
}
