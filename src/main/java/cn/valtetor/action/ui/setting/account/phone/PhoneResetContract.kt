/*
 * Pairs the phone-reset screen with its presenter: the presenter calls showPhoneNumber and
 * resetSucceed on the view, while the view forwards code requests and the new number with its code
 * to the presenter.
 */
package cn.valtetor.action.ui.setting.account.phone

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

/**
 *
 * 重置手机号码MVP契约类
 *
 */
class PhoneResetContract {

    interface View : BaseView {
        /**
         * 展示手机号
         */
        fun showPhoneNumber(phone: String)

        /**
         * 保存成功
         */
        fun resetSucceed()
    }

    interface Presenter : BasePresenter<View> {

        /**
         * 获取验证码
         */
        fun getVerification()

        /**
         * 更新手机号
         */
        fun updatePhone(phoneNew: String, code: String)
    }
}
