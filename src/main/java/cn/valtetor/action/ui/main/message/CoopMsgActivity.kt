/*
 * Shows the signed-in user's cooperation updates as a vertical list. initView first loads the user
 * number from the user-info preferences and sets up a type 1 MessageAdapter on the RecyclerView.
 * It then calls initMessage, which asks UserRepository for type 1 messages for that user. A
 * successful reply fills the adapter from the model's context list, and a failure shows the
 * returned message as a toast. The screen follows the same steps as the settlement screen; only
 * the type, title and layout differ.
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

class CoopMsgActivity : BaseActivity() {

    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.coop_message_layout
    }

    override fun initView() {
        backUpView?.setImageResource(R.drawable.backup_black_bg)
        val pagetitle = find<TextView>(R.id.pageTitleTv)
        pagetitle.text = "合作动态"

        sp = SPUtils.getInstance(this, C.USERINFO_SP)
        // Must come before initMessage, which sends userNo as a string.
        userNo = sp!!.getInt(C.SP_USERNO)

        find<RecyclerView>(R.id.coopMessageRv).layoutManager = LinearLayoutManager(this)
        // message type 1: cooperation updates
        mAdapter = MessageAdapter(this, 1)
        find<RecyclerView>(R.id.coopMessageRv).adapter = mAdapter

        initMessage()
    }

    override fun bindView() {

    }

    private var sp: SPUtils? = null
    private var userNo: Int? = 0

    private fun initMessage() {
        // The type argument 1 here matches the adapter's type set in initView.
        UserRepository.getMessage(userNo!!.toString(), 1, object : Callback<MessageInfoModel> {
            override fun onSucceed(model: MessageInfoModel) {
                // Safe to reach mAdapter here because initView assigns it before starting the
                // request.
                mAdapter.refreshData(model.context)
            }

            override fun onFailure(message: String) {
                this@CoopMsgActivity.toast(message)
            }

        })
    }

    private lateinit var mAdapter: MessageAdapter
}
