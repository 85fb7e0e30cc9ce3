/*
 * Sends password reset requests through SystemRepository and reports the results to the attached
 * view. A successful code request starts the view's countdown and shows a tip. A successful
 * password change saves the new password through SPUtils and then tells the view it succeeded.
 * Either failure shows the repository's message as a tip.
 */
package cn.valtetor.action.ui.setting.account.password

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.SystemRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

class PasswordResetPresenter : BasePresentImpl<PasswordResetContract.View>(), PasswordResetContract.Presenter {

    override fun getVerification(phone: String) {
        SystemRepository.getVerificationCode(phone, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                // The countdown starts only after the request succeeds, so a failed send leaves
                // the code button text as it was.
                mView?.getCode()
                mView?.showTip("发送成功")
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
    }

    override fun setNewPassword(phone: String, password: String, code: String) {
        SystemRepository.findPwdByPhone(phone, password, code, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
                sp!!.put(C.SP_USER_PSW, password)
                mView?.setPasswordSucceed()
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
    }
}
