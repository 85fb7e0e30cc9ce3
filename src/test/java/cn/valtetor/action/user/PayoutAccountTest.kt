/*
 * Exercises the wallet's payout-account screens for a loginAs session, checking both the UI and
 * the server's card list, which cards() reads under Backend.store's lock. Bind and unbind screens
 * are opened for a result from WithdrawActivity, BankCardActivity or WeXinCardActivity. The test
 * builds BankCardBindActivity from the recorded request Intent and returns its result through
 * receiveResult. Unbinding needs the SMS code the server recorded for the session's phone.
 */
package cn.valtetor.action.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.support.AppTest
import cn.valtetor.action.ui.wallet.bankcard.BankCardActivity
import cn.valtetor.action.ui.wallet.bankcard.WeXinCardActivity
import cn.valtetor.action.ui.wallet.bankcardbind.BankCardBindActivity
import cn.valtetor.action.ui.wallet.withdraw.WithdrawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Backend
import stubserver.WalletApi

/** Payout accounts: bind Alipay, bind WeChat, unbind either with an SMS code. */
class PayoutAccountTest : AppTest() {

    private fun cards(userNo: Int) = synchronized(Backend.store) {
        WalletApi.data(Backend.store).cards.filter { it.userNo == userNo }.map { it.bankName + ":" + it.bankCardNum }
    }

    private fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * The screen is given a balance of 0f and an actor type of 4 through its extras.
     */
    private fun openWithdraw() = Robolectric.buildActivity(WithdrawActivity::class.java,
        Intent().putExtra(IntentKey.WALLET_BALANCE, 0f).putExtra(IntentKey.ACTOR_TYPE, 4)).setup().get()

    @Test
    fun bindAnAlipayAccountFromTheWithdrawalScreen() {
        val user = loginAs(4)
        val withdraw = openWithdraw()
        // Waits until the bind link becomes visible before tapping it.
        waitFor { withdraw.findViewById<View>(R.id.bindCardTv).visibility == View.VISIBLE }
        withdraw.tap(R.id.bindCardTv)
        val request = shadowOf(withdraw).nextStartedActivityForResult

        val bind = Robolectric.buildActivity(BankCardBindActivity::class.java, request.intent).setup().get()
        assertEquals("绑定支付宝", bind.findViewById<TextView>(R.id.pageTitleTv).text.toString())
        bind.type(R.id.bankCardBindNameEt, "王 芳")
        bind.type(R.id.bankCardBindBankNumEt, "wangfang@example")
        bind.tap(R.id.bankCardBottomTv)
        // This account value is refused locally, so the toast is checked without waiting; the next
        // value passes the check.
        assertEquals("请检查支付宝账号是否正确", lastToast())
        bind.type(R.id.bankCardBindBankNumEt, "wangfang@example.com")
        bind.tap(R.id.bankCardBottomTv)
        waitFor { bind.isFinishing }
        assertEquals(listOf("支付宝:wangfang@example.com"), cards(user.userNo))
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)

        // Delivers the bind screen's OK result to the withdrawal screen, which then shows the
        // bound account in masked form.
        shadowOf(withdraw).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(bind).resultIntent)
        assertEquals(View.VISIBLE, withdraw.findViewById<View>(R.id.cardTv).visibility)
        assertEquals("wang*******", withdraw.findViewById<TextView>(R.id.zhifubaonum).text.toString())
    }

    @Test
    fun bindWeChatAsThePayoutAccount() {
        val user = loginAs(4)
        val withdraw = openWithdraw()
        waitFor { withdraw.findViewById<View>(R.id.bindCardTv).visibility == View.VISIBLE }
        // WeChat is bound straight from the withdrawal screen, without opening another activity.
        withdraw.tap(R.id.bindWxTv)
        waitFor { withdraw.findViewById<View>(R.id.wxTv).visibility == View.VISIBLE }
        assertEquals("绑定成功", lastToast())
        assertEquals("微信用户", withdraw.findViewById<TextView>(R.id.wxName).text.toString())
        // The server stores the WeChat binding as a card whose bank name is 微信.
        assertEquals(listOf("微信:wx-open-0001"), cards(user.userNo))
    }

    @Test
    fun unbindAlipayAndWeChatWithAnSmsCode() {
        val user = loginAs(4)
        // Both cards are seeded under the store's lock, the same monitor cards() uses.
        synchronized(Backend.store) {
            WalletApi.data(Backend.store).cards.add(WalletApi.Card("a", user.userNo, "13800001004", WalletApi.ALIPAY, "王芳", 0L))
            WalletApi.data(Backend.store).cards.add(WalletApi.Card("w", user.userNo, "wx-open-9", WalletApi.WECHAT, "小王", 0L))
        }
        val card = Robolectric.buildActivity(BankCardActivity::class.java,
            Intent().putExtra("alNumber", "13800001004")).setup().get()
        // The screen masks the "alNumber" extra: "13800001004" keeps its first three and last four
        // digits, giving "138****1004".
        waitFor { card.findViewById<TextView>(R.id.alNumber).text.toString() == "138****1004" }
        card.tap(R.id.bankCardUnBindTv)
        val request = shadowOf(card).nextStartedActivityForResult
        val unbind = Robolectric.buildActivity(BankCardBindActivity::class.java, request.intent).setup().get()
        assertEquals("解绑当前支付宝账号", unbind.findViewById<TextView>(R.id.pageTitleTv).text.toString())
        // The unbind screen prefills the session's phone, and the code is sent to that number.
        assertEquals(user.phone, unbind.findViewById<TextView>(R.id.unBindPhoneNumEt).text.toString())
        unbind.tap(R.id.getCodeTv)
        waitFor { lastToast() == "验证码发送成功" }
        val code = Backend.lastSmsCode(user.phone)!!
        // A six-digit value certain to differ from the sent code, so the server refuses the
        // unbinding.
        unbind.type(R.id.unBindCodeEt, if (code == "000000") "111111" else "000000")
        unbind.tap(R.id.bankCardBottomTv)
        // A refused unbinding shows nothing: give the reply time to arrive, then the screen is still open.
        repeat(5) { Thread.sleep(100); waitFor { true } }
        assertFalse(unbind.isFinishing)
        // Both cards are still on the server after the refused unbinding.
        assertEquals(2, cards(user.userNo).size)
        unbind.type(R.id.unBindCodeEt, code)
        unbind.tap(R.id.bankCardBottomTv)
        waitFor { unbind.isFinishing }
        assertEquals("解绑成功", lastToast())
        // Returning OK to BankCardActivity makes it finish.
        shadowOf(card).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(card.isFinishing)
        assertEquals(listOf("微信:wx-open-9"), cards(user.userNo))

        val wx = Robolectric.buildActivity(WeXinCardActivity::class.java,
            Intent().putExtra("wxNumber", "wx-open-9")).setup().get()
        waitFor { wx.findViewById<TextView>(R.id.wxName).text.toString() == "小王" }
        wx.tap(R.id.weXinUnBindTv)
        val wxUnbind = Robolectric.buildActivity(BankCardBindActivity::class.java,
            shadowOf(wx).nextStartedActivityForResult.intent).setup().get()
        assertEquals("解绑当前微信账号", wxUnbind.findViewById<TextView>(R.id.pageTitleTv).text.toString())
        wxUnbind.tap(R.id.getCodeTv)
        // Waits until the recorded code is no longer the first one, which shows the second request
        // reached the server.
        waitFor { Backend.lastSmsCode(user.phone) != code }
        wxUnbind.type(R.id.unBindCodeEt, Backend.lastSmsCode(user.phone)!!)
        wxUnbind.tap(R.id.bankCardBottomTv)
        waitFor { wxUnbind.isFinishing }
        // Both unbindings together leave the user with no cards.
        assertEquals(emptyList<String>(), cards(user.userNo))
    }
}
