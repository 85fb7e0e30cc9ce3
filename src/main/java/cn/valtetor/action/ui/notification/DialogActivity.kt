/*
 * Hosts a red-packet dialog on a screen without toolbar. initView reads the amount and type from
 * the intent extras, picks a label, and shows the dialog. Both dialog buttons dismiss it and
 * finish the activity, the positive one first opening the wallet screen.
 */
package cn.valtetor.action.ui.notification

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.wallet.bill.WalletActivity
import cn.valtetor.action.widget.RedPacketDialog

class DialogActivity : BaseActivity() {

    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dialog
    }

    override fun initView() {
        supportActionBar!!.hide()

        // The intent must carry extras; a missing RMB or INFO_TYPE key reads as 0.0 or 0.
        val b: Bundle? = intent.extras
        redPacket = b!!.getDouble(IntentKey.RMB)
        type = b!!.getInt(IntentKey.INFO_TYPE)
        // Only type 1 gets a label; any other type leaves reword empty.
        if (type == 1) {
            reword = "邀请奖励"
        }
        showRedPacket()

    }


    override fun bindView() {

    }


    private var redPacket:Double = 0.0
    private var mRedPacketDialog: RedPacketDialog? = null
    private var type: Int = 0
    private var reword: String = ""

    /**
     * 显示红包对话框
     */
    private fun showRedPacket() {
        Log.e("showRedPacket", "---------------1")
        mRedPacketDialog = RedPacketDialog.build {
            setContext(this@DialogActivity)
            // The amount is shown through Double.toString, so 5.0 appears as "5.0".
            setTitle(redPacket.toString())
            setTvType(reword)
            setPositiveListener(View.OnClickListener {

                startActivity(Intent(applicationContext, WalletActivity::class.java))
                mRedPacketDialog?.dismiss()
                // The activity exists only to host the dialog, so it closes once the dialog goes.
                finish()
            })
            setNegativeListener(View.OnClickListener {
                mRedPacketDialog?.dismiss()
                finish()
            })
        }
        mRedPacketDialog?.show()
    }
}
