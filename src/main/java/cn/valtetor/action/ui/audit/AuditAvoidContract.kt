/*
 * Sets out the contract between the exemption list screen and its presenter: the view supplies a
 * lifecycle and either renders data or opens details, while the presenter loads, deletes and
 * resolves list positions.
 */
package cn.valtetor.action.ui.audit

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class AuditAvoidContract {
    interface View : BaseView {
        val provide: LifecycleProvider<ActivityEvent>

        fun showMsg(model: List<FreeExamine>)

        fun goDetail(b: Bundle)

    }

    interface Presenter : BasePresenter<View> {
        fun getList()

        fun delete(position: Int)

        fun goDetail(position: Int)
    }
}
