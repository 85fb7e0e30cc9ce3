/*
 * Sends an order's updated set time, address and script lines through RecruitRepository, then
 * tells the view whether it worked. Call initData first, because upload sends mUserNo.
 */
package cn.valtetor.action.ui.crew.evendrama

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

class DirectorEvenTheDramaPresenter : BasePresentImpl<DirectorEvenTheDramaContract.View>(), DirectorEvenTheDramaContract.Presenter {

    /**
     * Stays -1 until initData reads the stored user number.
     */
    private var mUserNo = -1

    override fun initData() {
        // Throws if no view is attached or the preferences instance is null.
        val sPreferences = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sPreferences.getInt(C.SP_USERNO)

    }

    override fun upload(orderId: String, setTime: String?, address: String?,
                        script: List<String>) {
        // The returned disposable goes into mDisposableList from the base presenter.
        mDisposableList.add(
                RecruitRepository.updateContinuInfo(
                        orderId,
                        setTime,
                        address,
                        script,
                        mUserNo,
                        mView!!.findContext(),
                        object : Callback<ResponseModel> {
                            // The callbacks use mView?, so a detached view is skipped instead of
                            // throwing.
                            override fun onSucceed(model: ResponseModel) {
                                mView?.uploadSucceed()
                            }

                            override fun onFailure(message: String) {
                                mView?.showTip(message)
                            }
                        }))
    }
}
