/*
 * Loads the stored phone number, asks the repository to send a verification code to it, and
 * submits the new number together with the old one and the code. initData must run before the
 * other two calls, since both read the lateinit mPhone and updatePhone also writes through mSp.
 */
package cn.valtetor.action.ui.setting.account.phone

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.SystemRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

/**
 *
 * 重置手机号Presenter
 *
 */
class PhoneResetPresenter : BasePresentImpl<PhoneResetContract.View>(), PhoneResetContract.Presenter {

    private lateinit var mPhone: String
    private lateinit var mSp: SPUtils


    override fun initData() {
        //保存的登陆信息
        mSp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mPhone = mSp.getString(C.SP_USER_PHONE, "")
        mView?.showPhoneNumber(mPhone)
    }

    /**
     * 获取验证码
     */
    override fun getVerification() {
        // The code is requested for the currently stored number, not the new one being entered.
        SystemRepository.getVerificationCode(mPhone, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                mView?.showTip("发送成功")
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
    }

    /**
     * 更新手机号码
     */
    override fun updatePhone(phoneNew: String, code: String) {
        SystemRepository.updatePhone(phoneNew, mPhone, code, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                // Stored only after the server accepts, so the saved number matches what the
                // server holds and is what the screen shows on the next load.
                mSp.put(C.SP_USER_PHONE, phoneNew)
                mView?.resetSucceed()
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
    }

}
