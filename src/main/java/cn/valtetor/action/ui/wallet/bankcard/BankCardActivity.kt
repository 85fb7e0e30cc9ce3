/*
 * Shows the user's bound Alipay account with its number masked, and opens the binding screen to
 * unbind it or to bind one when none exists. The presenter loads the card data and calls back into
 * initCard, onNone or onError. An EventBus event can trigger a reload. A successful result from
 * the binding screen is passed up and closes this one.
 */
package cn.valtetor.action.ui.wallet.bankcard

import android.app.Activity
import android.content.Intent
import android.util.Log
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.ui.wallet.bankcardbind.BankCardBindActivity
import cn.valtetor.action.utils.SPUtils
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.bank_card_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BankCardActivity : BaseMvpActivity<BankCardContract.View, BankCardPresenter>(),
    BankCardContract.View {

  private var userNo: Int = 0
  private lateinit var sp: SPUtils
  private var alnum: String?=null
  private var mAlNum: String?=null
  /**
   * Request code for the unbind screen; onActivityResult does not check it, so any RESULT_OK
   * result finishes this activity.
   */
  private val UNBIND_REQUEST=3

  override fun getProvide(): LifecycleProvider<ActivityEvent> = this
  override fun getLayoutId(): Int = R.layout.bank_card_layout

  /**
   * Registration here is balanced by the unregister in onDestroy.
   */
  override fun initView() {
    EventBus.getDefault()
        .register(this)
    backUpView!!.setImageResource(R.drawable.backup_black_bg)
    val intent = intent
    mAlNum = intent.getStringExtra("alNumber")
    Log.e("alNumber",mAlNum)
    toolBarTitle.text = "支付宝"
    sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
    userNo = sp.getInt(C.SP_USERNO)
    // This creates the presenter's API service, which getBankCardData dereferences, so it must run
    // before the request in bindView.
    mPresenter?.initBaseData()
  }

  override fun bindView() {
    mPresenter?.getBankCardData(userNo)
    bankCardUnBindTv.setOnClickListener {
      val intentv = Intent(applicationContext, BankCardBindActivity::class.java)
      intentv.putExtra("boolean",false)
      intentv.putExtra("title",1)
      intentv.putExtra("alNumber",mAlNum)
      startActivityForResult(intentv,UNBIND_REQUEST)
    }
  }

  override fun initCard(card: BankCardInfo?) {
    if (card != null) {
      alName.text = card.realName
      // Mask the account number; accounts ending in "com" show only the first four characters
      val length1 = card.bankCardNum.length-3
      val length2 = card.bankCardNum.length
      val BankCard = card.bankCardNum.substring(length1,length2)
      if(BankCard =="com")
      {
        alnum = card.bankCardNum.substring(0,4)+"*******"
      }else{
        // Characters at indices 3 to 6 become four asterisks, so "13812345678" shows as
        // "138****5678".
        alnum = card.bankCardNum.substring(0,3)+"****"+card.bankCardNum.substring(7,card.bankCardNum.length)
      }
      alNumber.text = alnum
      Log.i("---bankcard---", card.toString())
    } else {
      finish()
    }
  }

  override fun initWexin(card: BankCardInfo?) {

  }

  override fun onError(error: String) {
    Log.e("bankcard", error)
  }

  /**
   * A null response means no binding exists, so the bind screen opens with "boolean" set to true
   * and this screen closes.
   */
  override fun onNone() {
    startIntentWithBooleanExtra(BankCardBindActivity::class.java, "boolean", true)
    finish()
  }

  /**
   * Runs on the main thread; another screen posting this event reloads the card data for the same
   * user number.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun refresh(event: CardBindStatusEvent) {
    if (event.isFresh) {
      mPresenter?.getBankCardData(userNo)
    }
  }

  /**
   * isFresh defaults to true, so posting a bare CardBindStatusEvent() is enough to trigger a
   * reload.
   */
  data class CardBindStatusEvent(val isFresh: Boolean = true)

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault()
        .unregister(this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
      setResult(resultCode)
      finish()
    }
  }
}
