/*
 * Screen for inviting friends and showing the invite record. The HAS_ACTIVITY extra decides
 * whether the reward banner is shown. The contacts button opens ContactListActivity. onResume
 * reloads the record each time the screen comes back, so invites made meanwhile show up. The
 * request's disposable is added to mDisposableList.
 */
package cn.valtetor.action.ui.contact.invite

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.contact.ContactListActivity
import cn.valtetor.action.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_invite_friend.*

/**
 * 邀请好友: the entry from the drawer (extra HAS_ACTIVITY, 1 while the city runs an invite reward).
 * Opens the phone's contacts to invite by SMS, and lists the users this user has invited.
 */
class InviteFriendActivity : BaseToolbarActivity() {

    // Built when the field is initialised, with this activity as the context the adapter uses for
    // loading avatars.
    private val mAdapter = InviteRecordAdapter(this)

    override fun getLayoutId(): Int = R.layout.activity_invite_friend

    override fun initView() {
        showToolbarBack()
        toolbar_title_tv.text = "邀请好友"
        // With no extras, or no HAS_ACTIVITY key, the value is 0 and the banner stays hidden; only
        // 1 shows it.
        val hasActivity = intent.extras?.getInt(IntentKey.HAS_ACTIVITY) ?: 0
        tvInviteActivity.visibility = if (hasActivity == 1) View.VISIBLE else View.GONE
        rvInviteRecord.layoutManager = LinearLayoutManager(this)
        rvInviteRecord.adapter = mAdapter
    }

    override fun bindView() {
        tvInviteContacts.setOnClickListener {
            startActivity(Intent(this, ContactListActivity::class.java))
        }
    }

    // Reloading here rather than in initView refreshes the record after returning from the
    // contacts screen.
    override fun onResume() {
        super.onResume()
        getInviteRecord()
    }

    private fun getInviteRecord() {
        // The user number is read fresh on every load.
        val userNo = SPUtils.getInstance(this, C.USERINFO_SP)!!.getInt(C.SP_USERNO)
        mDisposableList.add(RetrofitClient.apiService.inviteRecord(userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        // The count is the size of the returned list; four records read "已邀请4人".
                        tvInviteCount.text = "已邀请${it.context.size}人"
                        mAdapter.refreshData(it.context)
                    } else {
                        showToast(it.message)
                    }
                }, { Log.e("inviteRecord", "$it") }))
    }
}
