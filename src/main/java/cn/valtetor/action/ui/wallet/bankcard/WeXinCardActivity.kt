/*
 * Shows the real name on the user's linked account and offers a way to unbind it. On start it
 * registers with EventBus, reads the account number from the intent and the user number from the
 * user-info preferences. bindView then asks the presenter for card data, which comes back through
 * initWexin, onNone or onError. Unbinding opens BankCardBindActivity for a result, and an isFresh
 * event reloads the data.
 */
package cn.valtetor.action.ui.wallet.bankcard

import android.content.Intent
import android.util.Log

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.ui.wallet.bankcardbind.BankCardBindActivity
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.wexin_card_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WeXinCardActivity : BaseMvpActivity<BankCardContract.View, BankCardPresenter>(), BankCardContract.View {
    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.wexin_card_layout
    }

    /**
     * userNo is read from preferences here, and it is the value that bindView and refresh send to
     * the presenter. The EventBus registration is paired with the unregister in onDestroy.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        wxNumber = intent.getStringExtra("wxNumber")
        Log.e("alNumber", wxNumber)
        sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        userNo = sp.getInt(C.SP_USERNO)
        mPresenter?.initBaseData()
    }

    override fun bindView() {
        mPresenter?.getBankCardData(userNo)
        weXinUnBindTv.setOnClickListener {
            val intent = Intent(applicationContext, BankCardBindActivity::class.java)
            intent.putExtra("boolean", false)
            intent.putExtra("title", 2)
            // A boolean of false selects the unbind layout in BankCardBindActivity, title 2 picks
            // the second account label, and alNumber is the account to unbind.
            intent.putExtra("alNumber", wxNumber)
            startActivityForResult(intent, UNBIND_REQUEST)
        }
    }

    override fun initCard(card: BankCardInfo?) {

    }

    /**
     * A null card means there is nothing to show, so the screen closes.
     */
    override fun initWexin(card: BankCardInfo?) {
        if (card != null) {
            wxName.text = card.realName
        } else {
            finish()
        }
    }

    override fun onError(error: String) {
        Log.e("bankcard", error)
    }

    /**
     * With no account bound, the user is sent to the bind form in bind mode, and this screen is
     * removed from the stack.
     */
    override fun onNone() {
        startIntentWithBooleanExtra(BankCardBindActivity::class.java, "boolean", true)
        finish()
    }

    private var userNo: Int = 0
    private var wxNumber: String? = null
    private lateinit var sp: SPUtils

    private val UNBIND_REQUEST = 3

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: CardBindStatusEvent) {
        if (event.isFresh) {
            mPresenter?.getBankCardData(userNo)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, and any request code counts. The code is passed on to this
        // screen's caller before closing, so both screens close after an unbind.
        if (resultCode == -1) {
            setResult(resultCode)
            finish()
        }

    }

    data class CardBindStatusEvent(val isFresh: Boolean = true)
}
