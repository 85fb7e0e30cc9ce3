/*
 * One form either binds a new account (boolean extra true) or unbinds an existing one with an SMS
 * code (false). initView picks the layout and labels from the intent extras and builds a
 * self-reposting Runnable. Tapping for a code starts a 60-second countdown, driven through
 * mHandler message 0, and requests the SMS. The bottom button validates the input and calls the
 * bind or delete endpoint. On an OK status the result is set to RESULT_OK, and message 1 runs
 * onSuccess, which posts a CardBindStatusEvent and closes the screen.
 */
package cn.valtetor.action.ui.wallet.bankcardbind

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.base.BaseStringResponse
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.CurConsumer
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.wallet.bankcard.BankCardActivity
import cn.valtetor.action.utils.RegexUtils
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.utils.Validator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.bank_card_bind_layout.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/**
 * 绑定支付宝、解绑支付宝或微信账号界面
 */

class BankCardBindActivity : BaseActivity() {
    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.bank_card_bind_layout
    }

    private lateinit var sp: SPUtils
    private lateinit var phone: String
    override fun initView() {
        sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        boolean_ = intent.getBooleanExtra("boolean", false)
        // A way of 1 or 2 sets the label used in the unbind texts. Any other value leaves the
        // activity's current title unchanged.
        way = intent.getIntExtra("title", -1)
        if (way == 1) {
            title= "支付宝"
        } else if (way == 2) {
            title = "微信"
        }
        mAlNum = intent.getStringExtra("alNumber")
        if (boolean_)  {
            pageTitleTv.text = "绑定支付宝"
            bankCardBottomTv.text = "确定"
            bindLayout.visibility = View.VISIBLE
        } else {
            pageTitleTv.text = "解绑当前$title" + "账号"
            bankCardBottomTv.text = "解绑$title"
            unbindLayout.visibility = View.VISIBLE
            bindLayout.visibility = View.GONE
            // phone is only assigned in unbind mode, which is also the only path that reads it.
            // Because it is lateinit, reading it in bind mode would throw.
            phone = sp.getString(C.SP_USER_PHONE, "")
            unBindPhoneNumEt.text = phone
        }
        userNo = sp.getInt(C.SP_USERNO)
        // Each run queues message 0 and reposts itself one second later, so the ticks continue
        // until doChangeTVTime removes the queued repost.
        runnable = Runnable {
            mHandler.sendEmptyMessage(0)
            mHandler.postDelayed(runnable, 1000)
        }
    }

    private var boolean_ = false
    private var userNo: Int = 0
    var runnable: Runnable? = null
    var all_Minu = 60
    var way : Int = -1
    var isTimingFirst = false
    private var mAlNum: String? = null
    private var retrofit: ApiService = RetrofitClient.apiService
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            val integer = msg?.what
            if (integer != null) {
                when {
                    integer == 0 -> doChangeTVTime()
                    integer == 1 -> onSuccess()
                }
            }
        }
    }

    /**
     * Example: starting from 60, the first tick shows 59 and the ticks count down to 1. The tick
     * that finds 1 restores 60 and the prompt text, clears isTimingFirst and removes the runnable.
     * The removal works because the runnable queues its next run before message 0 is handled.
     */
    private fun doChangeTVTime() {
        if (all_Minu > 1) {
            all_Minu -= 1
            getCodeTv.text = all_Minu.toString() + "秒"
        } else {
            all_Minu = 60
            getCodeTv.text = "获取验证码"
            isTimingFirst = false
            mHandler.removeCallbacks(runnable)
        }
    }


    override fun bindView() {
        getCodeTv.setOnClickListener {
            if (TextUtils.isEmpty(unBindPhoneNumEt.text.toString())) {
                showToast("手机号不能为空")
            } else if (!RegexUtils.isMobileExact(unBindPhoneNumEt.text.toString())) {
                showToast("手机号码格式错误")
            } else {
                // The flag keeps repeated taps from starting a second countdown chain, but each
                // valid tap still requests a new code.
                if (!isTimingFirst) {
                    isTimingFirst = true
                    mHandler.post(runnable)
                }
                getPassCode(unBindPhoneNumEt.text.toString())
            }
        }
        bankCardBottomTv.setOnClickListener {
            if (boolean_) {
                // Spaces are stripped from both fields, so "a b" becomes "ab". The account is
                // accepted if it passes the email check or the exact mobile check, which are tried
                // in that order.
                val cardname=  bankCardBindNameEt.text.toString().replace(" ", "")
                val bankname= "支付宝"
                val cardnum=  bankCardBindBankNumEt.text.toString().replace(" ", "")
                when {
                    TextUtils.isEmpty(cardname) -> showToast("真实姓名不能为空")
                    TextUtils.isEmpty(cardnum) -> showToast("支付宝帐号不能为空")
                    Validator.isEmail(cardnum) -> bindBankCard(cardname, bankname, cardnum, userNo)
                    RegexUtils.isMobileExact(cardnum) -> bindBankCard(cardname, bankname, cardnum, userNo)
                    else -> toast("请检查支付宝账号是否正确")
                }
            } else {
                val code = unBindCodeEt.text.toString()
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空")
                } else {
                    // mAlNum must be non-null here; it comes from the alNumber extra.
                    deleteBankCard(code, phone, userNo, mAlNum!!)
                }
            }

        }
    }

     fun bindBankCard(name: String, bankname: String, cardnum: String, userNo: Int) {
        // Arguments go to the service in its own order: account, label, name, user number.
        retrofit.bindBankCard(cardnum, bankname, name, userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<BaseStringResponse> {
                    if (it.status == StateValue.RESPONSE_OK) {
                        showToast("绑定成功")
                        val i = Intent()
                        i.putExtra("cardnum", cardnum)
                        setResult(Activity.RESULT_OK, i)
                        // The screen closes through message 1, whose handler calls onSuccess to
                        // post the refresh event and finish.
                        mHandler.sendEmptyMessage(1)
                    } else {
                        showToast(it.message)
                    }
                }, object : CurConsumer() {
                    override fun accept(e: Throwable?) {
                        super.accept(e)
                        showToast(error!!)
                    }
                })
    }
     fun deleteBankCard(code: String, phone: String, user_no: Int, mAlNum: String) {
        retrofit.deleteBankCard(code,phone, user_no,  mAlNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<BaseStringResponse> {
                    // A status other than OK shows the server's message.
                    if (it.status == StateValue.RESPONSE_OK) {
                        showToast("解绑成功")
                        val i = Intent()
                        setResult(Activity.RESULT_OK, i)
                        mHandler.sendEmptyMessage(1)
                    } else {
                        showToast(it.message)
                    }
                }, object : CurConsumer() {
                    override fun accept(e: Throwable?) {
                        super.accept(e)
                        showToast(error!!)
                    }
                })
    }

    fun getPassCode(phone: String) {
        RetrofitClient.apiService
                .findPswSms(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Only a C.API_SUCCESS status gives feedback; any other status shows nothing.
                    if (it.status == C.API_SUCCESS) {
                        showToast("验证码发送成功")
                    }
                }, object : CurConsumer() {
                    override fun accept(e: Throwable?) {
                        // A null throwable is ignored without a toast. Otherwise the base consumer
                        // handles it and its error text is shown.
                        e ?: return
                        super.accept(e)
                        showToast(error!!)
                    }
                })
    }

    fun onSuccess() {
        EventBus.getDefault().post(BankCardActivity.CardBindStatusEvent(true))
        finish()
    }

    override fun onDestroy() {
        // Dropping every queued callback and message stops the countdown runnable, and any pending
        // onSuccess, from touching views after destroy.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
