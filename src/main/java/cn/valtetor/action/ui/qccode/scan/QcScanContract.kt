/*
 * Pairs the scan screen's single view callback, fired after a successful sign-in, with the
 * presenter's scan request.
 */
package cn.valtetor.action.ui.qccode.scan

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

class QcScanContract{

    interface View: BaseView{
        fun scanSucceed()
    }

    interface Presenter: BasePresenter<View>{
        fun scan(crewId: String, directUserNo: String)
    }
}
