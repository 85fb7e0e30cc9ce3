/*
 * Contract for the create-or-edit circle screen, where the presenter reports success or reveals
 * the create button, and the view supplies the activity lifecycle that request subscriptions are
 * bound to.
 */
package cn.valtetor.action.ui.circle.create

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class CircleCreateContract {
    interface View : BaseView {
        fun getProvide(): LifecycleProvider<ActivityEvent>

        /**
         * groupImage here is the image string returned by the upload, not the local path the user
         * picked.
         */
        fun saveSucced(groupTitle: String, groupImage: String, groupAbout: String)
        fun showButton()
        fun createSucced()

    }

    interface Presenter : BasePresenter<View> {
        fun init()
        fun updateGroup(groupId: String, groupTitle: String, groupImage: String, groupAbout: String)
        fun createGroup(groupTitle: String, groupImage: String, groupAbout: String,
                                 groupType: Int, city: String)

    }
}
