/*
 * Shows the outcome of a withdrawal request, read from the launching intent's extras, and sends
 * the user to one of two wallet screens when they acknowledge it. initView reads the "type" and
 * "issuccess" extras and fills in the title, icon, message and amount. bindView's button then uses
 * the stored type to pick the destination and finishes this screen.
 */
package cn.valtetor.action.ui.wallet.withdraw

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.ui.wallet.bill.WalletActivity
import cn.valtetor.action.ui.wallet.bill.lead.NewWalletActivity

class WithDrawResultActivity : BaseActivity() {

    /**
     * Holds the "type" extra. It stays -1 when the extra is absent, and any value other than 2
     * leads to WalletActivity.
     */
    private var userType:Int = -1

    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.with_draw_result_layout
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        backUpView?.setImageResource(R.drawable.backup_black_bg)
        userType = intent.getIntExtra("type",-1)
        if (intent.getBooleanExtra("issuccess",false)){
            getTitleTv()?.text = "申请成功"
            findViewById<ImageView>(R.id.withDrawResultImg).setImageResource(R.drawable.ic_success)
            findViewById<TextView>(R.id.withDrawResultTv).text="申请成功"
            // The amount is shown only on success, prefixed with the yuan sign; on failure its
            // view is hidden instead.
            findViewById<TextView>(R.id.withDrawResultMoneyTv).text="¥"+intent.getStringExtra("money")
        }else{
            getTitleTv()?.text = "申请失败"
            findViewById<ImageView>(R.id.withDrawResultImg).setImageResource(R.drawable.ic_fail)
            findViewById<TextView>(R.id.withDrawResultTv).text="申请失败"
            findViewById<TextView>(R.id.withDrawResultMoneyTv).visibility = View.GONE
        }
    }

    override fun bindView() {
        findViewById<TextView>(R.id.withDrawResultIKnowTv).setOnClickListener {
            if (userType == 2){
                startActivity(Intent(this,NewWalletActivity::class.java))
            }else{
                startActivity(Intent(this,WalletActivity::class.java))
            }
            finish()
        }
    }
}
