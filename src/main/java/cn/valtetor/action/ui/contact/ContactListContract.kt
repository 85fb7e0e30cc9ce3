/*
 * Defines the calls between the contact list screen and its presenter: the presenter loads and
 * searches contacts, and the view receives full or filtered lists, the user's nickname and a
 * lifecycle provider for binding streams.
 */
package cn.valtetor.action.ui.contact

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class ContactListContract {
    interface Presenter : BasePresenter<View> {
        fun getAllContact()
        fun goSearch(content: String)
    }

    interface View : BaseView {
        fun showContactList(list: ArrayList<ContactModel>)
        fun showSearchList(list: ArrayList<ContactModel>)
        fun setNickname(nickname: String)
        fun getProvide():LifecycleProvider<ActivityEvent>
    }

}
