/*
 * Defines the view and presenter roles for director verification: the presenter supplies the phone
 * number to show, submits the form through commit, and calls goNext on success.
 */
package cn.valtetor.action.ui.verified.director

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class DirectorAuditContract {
    interface View : BaseView {


        fun showPhoneNumber(number: String)
        fun getProvide(): LifecycleProvider<ActivityEvent>

        fun goNext()

    }

    interface Presenter : BasePresenter<View> {
        /**
         * Email and WeChat are nullable, while the identity id, nickname and works list are
         * required.
         */
        fun commit(email: String?, id: String, nickName: String, wechat: String?, list: List<Works>)

    }
}
