/*
 * Checks the wallet screens end to end under Robolectric. Entries are written straight into the
 * stub server's store through WalletApi, each activity is built and its loads awaited with
 * waitFor, and rows are clicked to follow the recorded intents into the next screen. The wallet
 * tests go from WalletActivity or NewWalletActivity to their detail screens and change the day
 * through the date picker. The withdrawal tests bind an Alipay card, submit amounts on
 * WithdrawActivity and check both what the screen does and the balance the server keeps. loginAs
 * or verifiedUser sets up the session before a screen is built.
 */
package cn.valtetor.action.user

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.support.AppTest
import cn.valtetor.action.ui.wallet.bill.WalletAccountActivity
import cn.valtetor.action.ui.wallet.bill.WalletActivity
import cn.valtetor.action.ui.wallet.bill.WalletRecord
import cn.valtetor.action.ui.wallet.bill.lead.NewAccountActivity
import cn.valtetor.action.ui.wallet.bill.lead.NewWalletActivity
import cn.valtetor.action.ui.wallet.withdraw.WithDrawResultActivity
import cn.valtetor.action.ui.wallet.withdraw.WithdrawActivity
import cn.valtetor.action.utils.ButtonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Backend
import stubserver.WalletApi

/** The wallet: balance and a day's records, a leader's grouped records, withdrawals. */
class WalletTest : AppTest() {

    /**
     * Writes one wallet entry for userNo straight into the stub store while holding its lock,
     * dated daysAgo days back; the fixed detail map holds what the record's detail screen shows,
     * such as 横店影视城 and 李队.
     */
    private fun credit(userNo: Int, amount: Double, daysAgo: Int = 0, requireId: String? = null) =
        synchronized(Backend.store) {
            // A day is 86,400,000 ms, taken as Long so the product cannot overflow Int: daysAgo =
            // 3 gives a time 259,200,000 ms before now.
            val time = System.currentTimeMillis() - daysAgo * 86_400_000L
            // relationId is built from the amount, so 12.5 gives order-12.5; two credits of the
            // same amount would share one relationId.
            WalletApi.credit(Backend.store, userNo, amount, crewName = "长安", notes = "片酬", relationId = "order-$amount",
                requireId = requireId, sex = "女", age = "20-30", time = time,
                detail = mapOf("create_time" to time, "set_time" to time, "off_time" to time, "sign_time" to time,
                    "subsidy_salary_explain" to "夜戏", "subsidy_salary" to 20, "lead_real_name" to "李队",
                    "collective_address" to "横店影视城"))
        }

    private fun bindAlipay(userNo: Int, account: String) = synchronized(Backend.store) {
        // Adds a card for userNo to the store's card list under the same lock, with id c- plus the
        // account, e.g. c-13600003333.
        WalletApi.data(Backend.store).cards.add(WalletApi.Card("c-$account", userNo, account, WalletApi.ALIPAY, "王芳", 0L))
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * adapter!! throws if the RecyclerView has no adapter set yet.
     */
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id).adapter!!

    @Test
    fun walletShowsTheBalanceAndTodaysRecords() {
        val user = loginAs(4)
        credit(user.userNo, 12.5)
        credit(user.userNo, 30.0)
        credit(user.userNo, 8.0, daysAgo = 3)

        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        // The balance counts all three credits, 12.5 + 30 + 8 = 50.50, while the list holds only
        // today's two; the 3-day-old one stays out until that day is picked.
        waitFor { wallet.text(R.id.tvBalance) == "50.50" && wallet.list(R.id.rvRecyclerWallet).itemCount == 2 }

        val rows = wallet.findViewById<RecyclerView>(R.id.rvRecyclerWallet)
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would give null.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        row.performClick()
        // Robolectric records the started intent instead of opening the screen, so the test builds
        // WalletAccountActivity from that same intent.
        val detail = shadowOf(wallet).nextStartedActivity
        assertEquals(WalletAccountActivity::class.java.name, detail.component!!.className)
        val record = detail.getParcelableExtra<WalletRecord>(IntentKey.WALLET_LIST)!!
        // The row shows the parcelled record's price after a plus and a space.
        assertEquals("+ " + record.price, row.findViewById<TextView>(R.id.tvWalletCount).text.toString())
        val account = Robolectric.buildActivity(WalletAccountActivity::class.java, detail).setup().get()
        // The address and leader shown here come from the detail map written by credit.
        waitFor { account.text(R.id.tvAdress) == "横店影视城" }
        assertEquals("李队", account.text(R.id.tvLeader))

        // Another day, picked on the date picker.
        wallet.findViewById<View>(R.id.tvDateInfo).performClick()
        // Moves the picker to three days back, the day of the 8.0 credit; tapping save then
        // reloads the list for that day, which holds one record.
        wallet.pvTime!!.setDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -3) })
        wallet.findViewById<View>(R.id.optionSpickerSave).performClick()
        waitFor { wallet.list(R.id.rvRecyclerWallet).itemCount == 1 }
        // The date label is expected in yyyy-MM-dd form for that same day.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() - 3 * 86_400_000L)),
            wallet.text(R.id.tvDateInfo))
    }

    @Test
    fun leaderWalletGroupsARolesActorsAndOpensThem() {
        val leader = loginAs(2)
        credit(leader.userNo, 100.0, requireId = "req-1")
        credit(leader.userNo, 120.0, requireId = "req-1")

        val wallet = Robolectric.buildActivity(NewWalletActivity::class.java).setup().get()
        // Both credits share requireId req-1, so they are expected as a single grouped row.
        waitFor { wallet.list(R.id.rvRecyclerWallet).itemCount == 1 }
        val rows = wallet.findViewById<RecyclerView>(R.id.rvRecyclerWallet)
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // The row total is 100 + 120 = 220.00.
        assertEquals("220.00", row.findViewById<TextView>(R.id.tvMoney).text.toString())
        row.performClick()

        val next = shadowOf(wallet).nextStartedActivity
        assertEquals(NewAccountActivity::class.java.name, next.component!!.className)
        val account = Robolectric.buildActivity(NewAccountActivity::class.java, next).setup().get()
        assertEquals("220.00", account.text(R.id.tvBalance))
        // The grouped screen opens with the group's total and one row per credit, two here.
        assertEquals(2, account.list(R.id.rvRecyclerAccount).itemCount)

        // Another day picked with the server gone: the failure is told
        Backend.stop()
        // Clears earlier toasts, so the wait below only sees one raised after the server is
        // stopped.
        ShadowToast.reset()
        wallet.findViewById<View>(R.id.tvDateInfo).performClick()
        // The picker's date is left as it was; saving alone starts a reload, which fails with the
        // server stopped.
        wallet.findViewById<View>(R.id.optionSpickerSave).performClick()
        waitFor { lastToast() != null }
    }

    /**
     * The balance and actor type go in as intent extras, so a test can give the screen a balance
     * the server no longer holds.
     */
    private fun openWithdraw(balance: Float, actorType: Int): WithdrawActivity {
        val intent = Intent(app, WithdrawActivity::class.java)
            .putExtra(IntentKey.WALLET_BALANCE, balance).putExtra(IntentKey.ACTOR_TYPE, actorType)
        return Robolectric.buildActivity(WithdrawActivity::class.java, intent).setup().get()
    }

    private fun WithdrawActivity.submit(amount: String) {
        findViewById<TextView>(R.id.allWithDrawEt).text = amount
        // ButtonUtil lets one tap a second through: the user waits that second.
        ButtonUtil::class.java.getDeclaredField("sLastClickTime").apply { isAccessible = true }.setLong(ButtonUtil, 0L)
        findViewById<View>(R.id.withDrawSubmitTv).performClick()
    }

    private fun verifiedUser(type: Int): stubserver.User {
        // The phone and password are fixed, and an id card number is set on the stored user before
        // storeSession.
        val user = Backend.addUser("13600003333", "pass1234", type)
        user.idCard = "330102199001011234"
        storeSession(user, "pass1234")
        return user
    }

    @Test
    fun withdrawalMovesMoneyToTheBoundAccountAndShowsTheResult() {
        val user = verifiedUser(4)
        credit(user.userNo, 50.0)
        bindAlipay(user.userNo, "13600003333")

        val screen = openWithdraw(50f, 4)
        // Waits for cardTv to become visible before reading the account or submitting.
        waitFor { screen.findViewById<View>(R.id.cardTv).visibility == View.VISIBLE }
        // The phone-number account is masked to its first three and last four digits: 13600003333
        // shows as 136****3333.
        assertEquals("136****3333", screen.text(R.id.zhifubaonum))
        screen.submit("20")
        assertFalse(screen.isFinishing) // it waits for the server's reply
        waitFor { screen.isFinishing }
        // The server's balance drops by the amount: 50 - 20 = 30.
        assertEquals(30.0, WalletApi.balance(Backend.store, user.userNo), 0.001)

        val result = shadowOf(screen).nextStartedActivity
        assertEquals(WithDrawResultActivity::class.java.name, result.component!!.className)
        val done = Robolectric.buildActivity(WithDrawResultActivity::class.java, result).setup().get()
        assertEquals("申请成功", done.text(R.id.withDrawResultTv))
        // The result screen shows the submitted amount as ¥20.
        assertEquals("¥20", done.text(R.id.withDrawResultMoneyTv))
        done.findViewById<View>(R.id.withDrawResultIKnowTv).performClick()
        // Its acknowledge button leads back to WalletActivity.
        assertEquals(WalletActivity::class.java.name, shadowOf(done).nextStartedActivity.component!!.className)
    }

    @Test
    fun withdrawalRefusesMoreThanTheBalance() {
        val user = verifiedUser(2)
        credit(user.userNo, 10.0)
        bindAlipay(user.userNo, "wangfang@example.com")
        // The screen was given a balance the server no longer holds.
        val screen = openWithdraw(50f, 2)
        waitFor { screen.findViewById<View>(R.id.cardTv).visibility == View.VISIBLE }
        // 60 exceeds the 50 the screen was given, so the refusal toast is expected at once, with
        // no wait for the server.
        screen.submit("60")
        assertEquals("超出可提现金额", lastToast())
        ShadowToast.reset()
        // 20 passes the screen's own check against 50 but not the server's 10, so the same message
        // has to come back from the server; hence the wait.
        screen.submit("20")
        waitFor { lastToast() == "超出可提现金额" }
        // No result screen is started, the screen stays open, and the stored balance is left at
        // 10.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)
        assertEquals(10.0, WalletApi.balance(Backend.store, user.userNo), 0.001)
    }
}
