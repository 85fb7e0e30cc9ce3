/*
 * Lets the user withdraw wallet balance to either a bound account shown in the cardTv row or a
 * bound WeChat account. initView reads the balance and actor type from the intent and the user
 * number and ID card from shared preferences; bindView then asks the presenter for bound accounts,
 * which answers through initCard, initWexin or onNone, and wires the taps. The withdraw field
 * holds the account number of the chosen method and is written by those callbacks, the selection
 * taps and unbind results. Submit validates the input and calls getMoney, whose outcome arrives in
 * goNext or onError.
 */
package cn.valtetor.action.ui.wallet.withdraw

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.CurConsumer
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.wallet.bankcard.BankCardActivity
import cn.valtetor.action.ui.wallet.bankcard.BankCardInfo
import cn.valtetor.action.ui.wallet.bankcard.WeXinCardActivity
import cn.valtetor.action.ui.wallet.bankcardbind.BankCardBindActivity
import cn.valtetor.action.ui.wallet.bill.WalletActivity
import cn.valtetor.action.ui.wallet.bill.lead.NewWalletActivity
import cn.valtetor.action.utils.ButtonUtil
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.widget.ProgressDialog
import cn.valtetor.action.widget.SquareView

import com.google.gson.Gson
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder

class WithdrawActivity : BaseMvpActivity<WithdrawContract.View, WithdrawPresenter>(), WithdrawContract.View {
    /**
     * Balance passed in by the caller; it is the upper limit for the entered amount.
     */
    private var mBalance = 0.00f
    /**
     * A value of 2 sends back and toolbar-back to NewWalletActivity and any other value to
     * WalletActivity; it is also forwarded to the result screen.
     */
    private var userType = -1
    private var mUserNo = -1
    /**
     * Set from initWexin or, after binding, to the WeChat openid returned by authorization.
     */
    private var wxNum: String? = null
    /**
     * Full account number behind cardTv, while alnum holds only its masked form for display.
     */
    private var mAlNum: String? = null
    private var alnum = ""
    /**
     * Account number of the selected method; an empty value means nothing is selected, and submit
     * refuses it.
     */
    var withdraw: String = ""
    /**
     * Loaded from preferences in initView; an empty value blocks submit with the real-name prompt.
     */
    var mIdCard: String = ""
    //调起绑定支付宝
    private val AL_REQUEST = 2
    //调起解绑支付宝
    private val UNBIND_REQUEST = 3
    //调起解绑微信
    private val UNBIND_WEXIN = 4
    /**
     * A new dialog is built on each valid submit and dismissed in goNext or onError.
     */
    var mProgressDialog: ProgressDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    override fun initView() {
        // getFloat returns 0 when the key is absent, and a zero balance is later refused at
        // submit.
        mBalance = this.intent.extras?.getFloat(IntentKey.WALLET_BALANCE)!!
         userType = this.intent.extras?.getInt(IntentKey.ACTOR_TYPE)!!


        showToolbarBack()
        findViewById<TextView>(R.id.allWithDrawMoneyTv).text = "可用余额${mBalance}元,最低提现额度1元"
        findViewById<TextView>(R.id.toolbar_title_tv).text = "提现"

        // bindView passes mUserNo to the presenter, so this lookup has to run before bindView.
        val sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO);
        mIdCard = sp.getString(C.SP_ID_CARD, "");

    }

    /**
     * Shows the WeChat row and selects WeChat only when the cardTv row is hidden, so a bound card
     * account keeps priority; initCard always selects the card, so it also wins when it is called
     * later.
     */
    override fun initWexin(card: BankCardInfo?) {
        if (card != null) {
            findViewById<TextView>(R.id.wxName).text = card.realName
            wxNum = card.bankCardNum
            findViewById<LinearLayout>(R.id.wxTv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bindWxTv).visibility = View.GONE
            if (findViewById<LinearLayout>(R.id.cardTv).visibility != View.VISIBLE) {
                findViewById<SquareView>(R.id.ivZfbSelect).isSelected = false
                findViewById<SquareView>(R.id.ivWxSelect).isSelected = true
                this.withdraw = card.bankCardNum
            }
        }

    }

    /**
     * Masks the account number for display: numbers ending in "com" keep their first 4 characters
     * plus seven asterisks, and others keep characters 0–2, four asterisks, then everything from
     * index 7. For example "abcdefghijk" becomes "abc****hijk".
     */
    override fun initCard(card: BankCardInfo?) {
        if (card != null) {
            val num = card.bankCardNum
            mAlNum = card.bankCardNum
            if (num.substring(num.length - 3, num.length) == "com") {
                alnum = num.substring(0, 4) + "*******"
            } else {
                val string1 = num.substring(0, 3)
                alnum = string1 + "****" + num.substring(7, num.length)
            }
            findViewById<TextView>(R.id.zhifubaonum).text = alnum
            findViewById<LinearLayout>(R.id.cardTv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bindCardTv).visibility = View.GONE
            // Always makes the card account the current choice, overriding a WeChat selection made
            // earlier.
            findViewById<SquareView>(R.id.ivZfbSelect).isSelected = true
            findViewById<SquareView>(R.id.ivWxSelect).isSelected = false
            this.withdraw = card.bankCardNum
        }
    }

    override fun bindView() {
        // Results come back asynchronously through initCard, initWexin or onNone.
        mPresenter?.getBankCardData(mUserNo)
        findViewById<TextView>(R.id.withDrawSubmitTv).setOnClickListener {
            // The handler only proceeds when ButtonUtil.isFastClick() returns true.
            if (ButtonUtil.isFastClick()) {
                val money = findViewById<EditText>(R.id.allWithDrawEt).text.toString()
                when {
                    // toInt truncates, so a balance of 0.5 counts as 0 and gets the no-balance
                    // message.
                    mBalance.toInt() == 0 -> {
                        showToast("没有余额可以提现")
                    }
                    mIdCard == "" || TextUtils.isEmpty(this.mIdCard) -> {
                        showToast("请先实名认证")
                    }
                    this.withdraw == "" -> {
                        showToast("请选择提现方式")
                    }
                    // The empty check comes before the two amount comparisons below, so an empty
                    // field gets its own message.
                    TextUtils.isEmpty(money) -> {
                        showToast("请输入提现金额")
                    }
                    (money.toFloatOrNull() ?: 0f) > mBalance -> {
                        showToast("超出可提现金额")
                    }
                    (money.toFloatOrNull() ?: 0f) < 1.0f -> {
                        showToast("提现金额不能少于1元")
                    }
                    else -> {
                        mProgressDialog = ProgressDialog.build {
                            setContext(this@WithdrawActivity)
                        }
                        mProgressDialog?.show()
                        mProgressDialog?.setCanceledOnTouchOutside(false)
                        // The amount is sent as the raw text from the field, not as the parsed
                        // float.
                        mPresenter?.getMoney(money, this.withdraw, mUserNo)
                    }
                }
            }

        }
        findViewById<LinearLayout>(R.id.bindCardTv).setOnClickListener {
            val intent = Intent(applicationContext, BankCardBindActivity::class.java)
            // The bound number comes back in onActivityResult under AL_REQUEST.
            intent.putExtra("boolean", true);
            startActivityForResult(intent, AL_REQUEST)
        }
        findViewById<LinearLayout>(R.id.cardTv).setOnClickListener {
            var i = Intent(applicationContext, BankCardActivity::class.java)
            // Passes the full number so the next screen can unbind it; the outcome is handled
            // under UNBIND_REQUEST.
            i.putExtra("alNumber", mAlNum)
            startActivityForResult(i, UNBIND_REQUEST)
        }
        findViewById<LinearLayout>(R.id.bindWxTv).setOnClickListener {
            authorization(SHARE_MEDIA.WEIXIN)
        }
        findViewById<LinearLayout>(R.id.wxTv).setOnClickListener {
            var i = Intent(applicationContext, WeXinCardActivity::class.java)
            i.putExtra("wxNumber", wxNum)
            startActivityForResult(i, UNBIND_WEXIN)
        }
        findViewById<SquareView>(R.id.ivZfbSelect).setOnClickListener {
            findViewById<SquareView>(R.id.ivZfbSelect).isSelected = true
            findViewById<SquareView>(R.id.ivWxSelect).isSelected = false
            // Selects the card account as the withdrawal target.
            this.withdraw = mAlNum!!
        }
        findViewById<SquareView>(R.id.ivWxSelect).setOnClickListener {
            findViewById<SquareView>(R.id.ivZfbSelect).isSelected = false
            findViewById<SquareView>(R.id.ivWxSelect).isSelected = true
            this.withdraw = wxNum!!
        }
    }


    /**
     * Only the status "200" counts as success; the amount is read again from the field for the
     * result screen, and finish removes this screen from the back stack.
     */
    override fun goNext(status: String) {
        mProgressDialog?.dismiss()
        val money = findViewById<EditText>(R.id.allWithDrawEt).text.toString()
        val isSuccess = status == "200"
        val intent = Intent(applicationContext, WithDrawResultActivity::class.java)
        intent.putExtra("issuccess", isSuccess)
        intent.putExtra("money", money)
        intent.putExtra("type", userType)
        startActivity(intent)
        finish()
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("onActivityResult", "requestCode:${requestCode}" + "---" + "resultCode:" + resultCode + "-----1");
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == AL_REQUEST) { //绑定成功刷新支付宝
            // Same masking rule as in initCard; a fresh binding updates the row but does not
            // change the current selection.
            val cardnum = data!!.getStringExtra("cardnum")
            if (cardnum.substring(cardnum.length - 3, cardnum.length) == "com") {
                alnum = cardnum.substring(0, 4) + "*******"
            } else {
                val string1 = cardnum.substring(0, 3)
                val string2 = cardnum.substring(7, cardnum.length)
                alnum = string1 + "****" + string2
            }

            findViewById<TextView>(R.id.zhifubaonum).text = alnum
            mAlNum = cardnum
            findViewById<LinearLayout>(R.id.cardTv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bindCardTv).visibility = View.GONE
        } else if (requestCode == UNBIND_REQUEST) {

            // Clears the choice only when the unbound account was the one selected, so a WeChat
            // selection survives.
            if (this.withdraw == mAlNum) {
                findViewById<SquareView>(R.id.ivZfbSelect).isSelected = false
                this.withdraw = ""
            }
            findViewById<LinearLayout>(R.id.cardTv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.bindCardTv).visibility = View.VISIBLE
        } else if (requestCode == UNBIND_WEXIN) {
            findViewById<LinearLayout>(R.id.wxTv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.bindWxTv).visibility = View.VISIBLE
        }
    }

    override fun onError(error: String) {
        mProgressDialog?.dismiss()
        Log.e("bankcard", error)
    }

    /**
     * Called when no card account is bound; it changes only the cardTv rows and leaves the WeChat
     * rows as set elsewhere.
     */
    override fun onNone() {
        findViewById<LinearLayout>(R.id.cardTv).visibility = View.GONE
        findViewById<LinearLayout>(R.id.bindCardTv).visibility = View.VISIBLE
    }


    /**
     * Runs the UMShareAPI platform-info flow; only onComplete continues, by binding the returned
     * account, while start, error and cancel are only logged.
     */
    private fun authorization(share_media: SHARE_MEDIA) {
        val umAuthListener: UMAuthListener = object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA) {
                Log.d(TAG, "onStart 授权开始")
            }

            override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                Log.d(TAG, "onComplete 授权完成")
                val uid = map["uid"]
                val openid = map["openid"]
                val unionid = map["unionid"]
                val access_token = map["access_token"]
                val refresh_token = map["refresh_token"]
                val expires_in = map["expires_in"]
                val name = map["name"]
                val gender = map["gender"]
                val iconurl = map["iconurl"]
                val jsonString = Gson().toJson(map)
                val dataJson = URLEncoder.encode(jsonString, "UTF-8")
                // The openid is stored as the card number and "微信" as the bank name.
                bindWeXinCard(name!!, "微信", openid!!, mUserNo )
            }

            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                Log.d(TAG, "onError " + throwable + "授权失败" + i)
            }

            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                Log.d(TAG, "onCancel 授权取消")
            }
        }
        UMShareAPI.get(this).getPlatformInfo(this, share_media, umAuthListener)
    }

    /**
     * Calls bindBankCard directly, not through the presenter, doing the work on an io thread and
     * handling the reply on the main thread. On RESPONSE_OK it shows the WeChat row and stores
     * cardnum in wxNum but does not select it.
     */
    fun bindWeXinCard(name: String, bankname: String, cardnum: String, userNo: Int) {

        RetrofitClient.getApiService().bindBankCard(cardnum, bankname, name, userNo)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({ responseBean ->
                when (responseBean.status) {
                    StateValue.RESPONSE_OK -> {
                        showToast("绑定成功")
                        findViewById<LinearLayout>(R.id.bindWxTv).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.wxTv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.wxName).text = name
                        wxNum = cardnum
                    }
                    else -> {
                        showToast(responseBean.message)
                    }
                }
            }, object : CurConsumer() {
                override fun accept(throwable: Throwable?) {
                    // super.accept fills in the error text that is shown next.
                    super.accept(throwable)
                    val error = this.error
                    showToast(error!!)
                }

            })
    }

    /**
     * Toolbar back returns to the wallet screen matching userType and finishes this one.
     */
    override fun onBack() {
        if(userType == 2){
            val i = Intent(this, NewWalletActivity::class.java)
            startActivity(i)
            finish()
        }else{
            val i = Intent(this, WalletActivity::class.java)
            startActivity(i)
            finish()
        }

    }

    /**
     * The system back button does the same as onBack rather than just closing the screen.
     */
    override fun onBackPressed() {
        if(userType == 2){
            val i = Intent(this, NewWalletActivity::class.java)
            startActivity(i)
            finish()
        }else{
            val i = Intent(this, WalletActivity::class.java)
            startActivity(i)
            finish()
        }

    }

}
