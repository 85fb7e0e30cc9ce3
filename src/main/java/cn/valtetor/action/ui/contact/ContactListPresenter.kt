/*
 * Reads the user's nickname from the user-info preferences, loads every phone contact through the
 * contacts provider, and filters the loaded contacts for the view.
 */
package cn.valtetor.action.ui.contact

import android.provider.ContactsContract

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.utils.SPUtils

class ContactListPresenter : BasePresentImpl<ContactListContract.View>(), ContactListContract.Presenter {
    private var mAllContactList: ArrayList<ContactModel> = arrayListOf()
    override fun initData() {
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        val nickname = sp!!.getString(C.SP_USER_NICKNAME, "")
        mView?.setNickname(nickname)
    }

    override fun getAllContact() {
        // Each row of the phone data table holds one number, so a contact with two numbers becomes
        // two entries; the query runs on the calling thread.
        val cursor = mView!!.findContext().contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)
        mAllContactList.clear()
        while (cursor.moveToNext()) {
            val name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
            val phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            mAllContactList.add(ContactModel(name, phone))

        }
        cursor.close()
        mView?.showContactList(mAllContactList)
    }

    override fun goSearch(content: String) {
        val mSearchList = ArrayList<ContactModel>()
        mAllContactList.forEach {
            // Matching is a case-sensitive substring test on the name, then on the phone. The
            // else-if adds a contact only once even when both match; for example, searching "55"
            // finds a phone of "5551".
            if (it.name.contains(content)) {
                mSearchList.add(it)
            } else if(it.phone.contains(content)){
                mSearchList.add(it)
            }
        }
        mView?.showSearchList(mSearchList)
    }
}
