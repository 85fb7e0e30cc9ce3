/*
 * Acts as the message hub: it sets the back icon and the title, and bindView gives two rows click
 * listeners that each start a detail list. The accountMsg row opens AccountMsgActivity and the
 * cooperationMsg row opens CoopMsgActivity. This screen loads no data itself; each detail screen
 * fetches its own messages.
 */
package cn.valtetor.action.ui.main.message

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import org.jetbrains.anko.find

class MessageActivity : BaseActivity() {
    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.main_message_layout
    }

    override fun initView() {
        backUpView?.setImageResource(R.drawable.backup_black_bg)
        val pagetitle = find<TextView>(R.id.pageTitleTv)
        pagetitle.text = "消息"

    }

    override fun bindView() {
        find<LinearLayout>(R.id.accountMsg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // The explicit Intent has no extras, since the target screen reads the user number
                // from preferences on its own.
                val i = Intent(this@MessageActivity, AccountMsgActivity::class.java)
                startActivity(i)
            }
        })
        find<LinearLayout>(R.id.cooperationMsg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // Also has no extras; CoopMsgActivity chooses message type 1 by itself.
                val i = Intent(this@MessageActivity, CoopMsgActivity::class.java)
                startActivity(i)
            }
        })
    }
}
