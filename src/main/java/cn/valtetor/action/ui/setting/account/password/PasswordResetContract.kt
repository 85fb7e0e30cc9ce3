/*
 * Pairs the password reset screen with its presenter: the presenter requests codes and sets
 * passwords, and the view starts countdowns and reports success.
 */
package cn.valtetor.action.ui.setting.account.password

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

class PasswordResetContract {
    interface View : BaseView {
        fun getCode()
        fun setPasswordSucceed()
    }
    interface Presenter : BasePresenter<View> {
        fun getVerification(phone: String)
        fun setNewPassword(phone: String, password: String, code: String)
    }
}
