/*
 * Pairs the presenter and view of the salary screen. The view supplies the lifecycle provider that
 * the presenter binds its requests to, and it receives three display callbacks.
 */
package cn.valtetor.action.ui.crew.salary.professional

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.crew.salary.ActorSettle
import cn.valtetor.action.ui.main.IdentityInfo
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class DirectorProfessionalSalaryContract {
    interface Presenter: BasePresenter<View> {
        fun getInfo(requireId: String, userNo: Int)
    }
    
    interface View: BaseView {
        fun getProvide(): LifecycleProvider<ActivityEvent>
        fun salaryInfo(model: ActorSettle)
        fun showBasicInfo(model: IdentityInfo)
        fun showSubsidy(isShow: Boolean)
    }
}
