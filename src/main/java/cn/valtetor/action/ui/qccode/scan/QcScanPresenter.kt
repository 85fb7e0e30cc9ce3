/*
 * Sends a scanned sign-in to the recruit repository along with the user number that initData loads
 * from the user-info preferences, then reports the outcome back to the view.
 */
package cn.valtetor.action.ui.qccode.scan

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.utils.SPUtils

class QcScanPresenter: BasePresentImpl<QcScanContract.View>(), QcScanContract.Presenter{

    /**
     * Stays -1 unless initData runs first, and scan sends it as it is.
     */
    private var mUserNo = -1

    override fun initData() {
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = sp!!.getInt(C.SP_USERNO)
    }

    //扫描签到
    override fun scan(crewId: String, directUserNo: String) {
        mDisposableList.add(
            RecruitRepository.signIn(crewId, directUserNo, mUserNo, object : Callback<ScanModel>{
                // On success the tip names model.context before the view is told to finish.
                override fun onSucceed(model: ScanModel) {
                    mView?.showTip("${model.context}签到成功")
                    mView?.scanSucceed()
                }

                override fun onFailure(message: String) {
                    mView?.showTip(message)
                }

            })
        )
    }

}
