/*
 * Declares the view and presenter pair for the order form: the presenter uploads an order id, an
 * optional time and place, and image paths.
 */
package cn.valtetor.action.ui.crew.evendrama

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

class DirectorEvenTheDramaContract {
    interface View : BaseView {

        fun uploadSucceed()

    }

    interface Presenter : BasePresenter<View> {
        fun upload(orderId: String,setTime: String?, address: String?,script: List<String>)
    }
}
