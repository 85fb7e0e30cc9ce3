/*
 * Exercises the two subsidy screens. The per-actor screen lists a requirement's wrapped-up actors
 * and takes an amount and a leader's cut for each one in a dialog. When backed out, it hands the
 * collected entries back as a JSON string in its result Intent. The one-click screen checks one
 * amount and cut for several actors and returns them as string extras. Both screens refuse a cut
 * larger than the amount with the same toast.
 */
package cn.valtetor.action.coop

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.subsidy.actor.LeaderSubsidyActorActivity
import cn.valtetor.action.ui.cooperation.consociation.subsidy.extra.LeaderSubsidyTypeActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Order
import stubserver.User

/** Subsidies per actor or for all at once (LeaderSubsidyActorActivity, LeaderSubsidyTypeActivity). */
class SubsidyTest : CoopTest() {

    @Test
    fun leaderAddsSubsidiesPerActorOrForAll() {
        // wrappedGroup supplies the two actors' orders that fill the list.
        val (_, req, group) = wrappedGroup()
        val a = open(LeaderSubsidyActorActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId,
            IntentKey.ACTOR_TYPE to 1, IntentKey.SALARY to 400))
        val list = a.findViewById<RecyclerView>(R.id.rvSubsidyList)
        // The header count and the two rows arrive separately, so both are awaited together.
        until { rows(list) == 2 && a.findViewById<TextView>(R.id.tvRecruitAllCount).text.toString() == "已领 5 人" }
        // "2/5" pairs the two listed rows with the five people shown as taken in the header.
        assertEquals("2/5", a.findViewById<TextView>(R.id.tvSubsidyCount).text.toString())

        row(list, 0).performClick()
        // getLatestDialog returns the most recently shown dialog, which is the one the row tap
        // opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etSubsidy).setText("30")
        dialog.findViewById<EditText>(R.id.etLeaderSubsidy).setText("50")
        dialog.findViewById<View>(R.id.tvPositive).performClick()
        // A cut of 50 on an amount of 30 is refused, and the same dialog stays open for the retry.
        assertEquals("抽成金额不能超过补助金额", lastToast())
        dialog.findViewById<EditText>(R.id.etLeaderSubsidy).setText("10")
        dialog.findViewById<View>(R.id.tvPositive).performClick()
        assertFalse(dialog.isShowing)
        // The total adds the amount but not the cut: 400 + 30 = 430.
        assertEquals("共计: ¥430", a.findViewById<TextView>(R.id.tvSubsidySalary).text.toString())

        // For all at once: the one-click screen, for the two selected actors.
        a.findViewById<View>(R.id.ivStateSelect).performClick()
        a.findViewById<View>(R.id.tvStateNext).performClick()
        val next = nextStarted(a)!!
        assertEquals(LeaderSubsidyTypeActivity::class.java.name, next.component!!.className)
        // Both selected actors are counted in MEMBER_NUMBER.
        assertEquals(2, next.getIntExtra(IntentKey.MEMBER_NUMBER, 0))

        a.onBackPressed()
        // Backing out sets the result Intent, and Robolectric's shadow keeps it for reading.
        val result = JSONArray(shadowOf(a).resultIntent.getStringExtra(IntentKey.SUBSIDY_LIST))
        val entry = result.getJSONObject(0)
        assertEquals(group[0].second.orderId, entry.getString("order_id"))
        assertEquals(30, entry.getInt("subsidy_salary"))
        // Amount and cut come back as JSON numbers, although they were typed as text.
        assertEquals(10, entry.getInt("subsidy_proportional"))

        // a recruitment with no wrapped-up actors yet: an empty list, and next asks for a choice
        val none = open(LeaderSubsidyActorActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to requirement(crew("空剧组")).requireId,
            IntentKey.ACTOR_TYPE to 1, IntentKey.SALARY to 400))
        until { true }
        none.findViewById<View>(R.id.tvStateNext).performClick()
        // With no actor listed, and so none selected, next shows a toast instead of starting
        // anything.
        assertEquals("请选择演员", lastToast())
    }

    @Test
    fun oneClickSubsidyChecksTheAmounts() {
        loginAs(2)
        val a = open(LeaderSubsidyTypeActivity::class.java, bundle(IntentKey.MEMBER_NUMBER to 2, IntentKey.TITLE to 1,
            IntentKey.SALARY to "", IntentKey.EXTRA_EXPLAIN to "", IntentKey.SUBSIDY_PROPORTIONAL to ""))
        // TITLE 1 selects the title for temporary actors.
        assertEquals("一键补助 (临时演员)", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("2人", a.findViewById<TextView>(R.id.tvNumber).text.toString())
        val amount = a.findViewById<EditText>(R.id.etExtraSalarySubsidy)
        val cut = a.findViewById<EditText>(R.id.etLeaderSubsidy)
        val save = a.findViewById<View>(R.id.tvExtraSave)
        save.performClick()
        assertEquals("请输入补助金额", lastToast())
        // A lone minus sign counts as no amount, the same as an empty field.
        amount.setText("-")
        save.performClick()
        assertEquals("请输入补助金额", lastToast())
        amount.setText("20")
        cut.setText("30")
        save.performClick()
        // A cut of 30 on an amount of 20 is refused.
        assertEquals("抽成金额不能超过补助金额", lastToast())
        cut.setText("5")
        save.performClick()
        assertTrue(a.isFinishing)
        val data = shadowOf(a).resultIntent
        assertEquals("20", data.getStringExtra(IntentKey.ACTOR_SUBSIDY))
        // Accepted values come back as the strings typed, not as numbers.
        assertEquals("5", data.getStringExtra(IntentKey.SUBSIDY_PROPORTIONAL))
    }
}
