/*
 * Shows the signed-in user's settlement messages in a vertical list. initView reads the user
 * number from the user-info preferences, attaches a MessageAdapter built for message type 2, and
 * then calls initMessage to request the same type from UserRepository. On success, the adapter's
 * data is replaced with the returned model's context list. On failure, the error text is shown as
 * a toast. The user number has to be read before initMessage runs, because the request is built
 * from it.
 */
package cn.valtetor.action.ui.main.message

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.UserRepository
import cn.valtetor.action.ui.main.MessageInfoModel
import cn.valtetor.action.utils.SPUtils
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

class AccountMsgActivity : BaseActivity() {
    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.account_message_layout
    }

    override fun initView() {
        backUpView?.setImageResource(R.drawable.backup_black_bg)
        val pagetitle = find<TextView>(R.id.pageTitleTv)
        pagetitle.text = "结算通知"

        sp = SPUtils.getInstance(this, C.USERINFO_SP)
        // The stored number is kept as read; initMessage turns it into a string with toString, so
        // 1024 is sent as "1024".
        userNo = sp!!.getInt(C.SP_USERNO)

        find<RecyclerView>(R.id.accountMessageRv).layoutManager = LinearLayoutManager(this)
        // message type 2: settlement notices
        mAdapter = MessageAdapter(this, 2)
        find<RecyclerView>(R.id.accountMessageRv).adapter = mAdapter

        initMessage()
    }

    override fun bindView() {

    }

    private var sp: SPUtils? = null
    private var userNo: Int? = 0

    private fun initMessage() {
        // The type argument 2 matches the type passed to MessageAdapter in initView.
        UserRepository.getMessage(userNo!!.toString(), 2, object : Callback<MessageInfoModel> {
            override fun onSucceed(model: MessageInfoModel) {
                // mAdapter is lateinit but is assigned in initView before initMessage is called,
                // so it is set by the time this callback runs.
                mAdapter.refreshData(model.context)
            }

            override fun onFailure(message: String) {
                this@AccountMsgActivity.toast(message)
            }

        })
    }

    private lateinit var mAdapter: MessageAdapter
}
