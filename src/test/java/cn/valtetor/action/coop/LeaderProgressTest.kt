/*
 * Follows a leader through a temporary-actor role: the progress screen's pager of state pages,
 * picking actors for wrap-up, and settling the role with a per-actor subsidy. Each screen is
 * opened from the extras of the intent the previous screen started. Result screens are answered by
 * handing one activity's result intent to the other through receiveResult. The final checks read
 * wallet balances from the stub server to see how the salary, the subsidy and the cut were paid
 * out.
 */
package cn.valtetor.action.coop

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.consociation.knockoff.LeaderKnockOffActivity
import cn.valtetor.action.ui.cooperation.consociation.settle.single.LeaderSettleSingleActivity
import cn.valtetor.action.ui.cooperation.consociation.subsidy.extra.LeaderSubsidyExplainActivity
import cn.valtetor.action.ui.cooperation.consociation.subsidy.temporary.LeaderSubsidyTemporaryActivity
import cn.valtetor.action.ui.cooperation.consociation.underway.LeaderUnderwayActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Backend
import stubserver.Order
import stubserver.User
import stubserver.WalletApi

/** A leader's role in progress, wrap-up picks and settling the role. */
class LeaderProgressTest : CoopTest() {

    /** A leader's role in progress: who is to sign in, who is shooting; pick actors to wrap up. */
    @Test
    fun leaderTracksProgressAndPicksActors() {
        val lead = loginAs(2)
        val c = crew()
        val req = requirement(c)
        leadApply(req, lead)
        // One hired actor is not signed in and one is, so only the signed-in actor should appear
        // on the shooting page.
        hired(req, user("13600000001", 4, "小张"), lead)
        val shooting = hired(req, user("13600000002", 4, "小李"), lead, signed = true)
        val a = open(LeaderUnderwayActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId,
            IntentKey.ROLE_TYPE to 1, IntentKey.CREW_ID to c.crewId, IntentKey.SALARY_TEMPORARY to 200, IntentKey.SALARY_LEADER to 20))
        val pager = a.findViewById<ViewPager>(R.id.vpStatePager)
        until { pager.adapter != null }
        // Page 1 holds the state-2 fragment. Moving there and settling lets the pager attach that
        // fragment, which is then found by its ACTOR_STATE argument.
        pager.currentItem = 1
        settle()
        val page = a.supportFragmentManager.fragments.filterIsInstance<
            cn.valtetor.action.ui.cooperation.consociation.underway.temporary.LeaderUnderwayTemporaryFragment>()
            .first { it.arguments!!.getInt(IntentKey.ACTOR_STATE) == 2 }
        val list = page.view!!.findViewById<RecyclerView>(R.id.rvList)
        until { rows(list) == 1 }
        assertTrue(texts(row(list, 0)).containsAll(listOf("小李", "拍摄中")))
        assertEquals("申请收工", a.findViewById<TextView>(R.id.tvStateNext).text.toString())
        // With nobody ticked, the click only shows a toast. After the row is ticked, it starts
        // LeaderKnockOffActivity with the picked actors in LEAD_APPLY_LIST.
        a.findViewById<View>(R.id.tvStateNext).performClick()
        assertEquals("请选择演员", lastToast())
        row(list, 0).findViewById<View>(R.id.ivBaseSelect).performClick()
        a.findViewById<View>(R.id.tvStateNext).performClick()
        val next = nextStarted(a)!!
        assertEquals(LeaderKnockOffActivity::class.java.name, next.component!!.className)
        val picked = next.getParcelableArrayListExtra<ActorListByStatus>(IntentKey.LEAD_APPLY_LIST)!!
        assertEquals(listOf(shooting.orderId), picked.map { it.order_id })
    }

    @Test
    fun leaderSettlesOneRoleWithSubsidies() {
        // Both actors are hired and wrapped up, so the screen opens on page 2, the state-3 page
        // that lists both.
        val (lead, req, group) = wrappedGroup()
        val u = open(LeaderUnderwayActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId,
            IntentKey.ROLE_TYPE to 1, IntentKey.CREW_ID to req.crewId))
        val pager = u.findViewById<ViewPager>(R.id.vpStatePager)
        until { pager.adapter != null && pager.currentItem == 2 }
        val page = u.supportFragmentManager.fragments.filterIsInstance<
            cn.valtetor.action.ui.cooperation.consociation.underway.temporary.LeaderUnderwayTemporaryFragment>()
            .first { it.arguments!!.getInt(IntentKey.ACTOR_STATE) == 3 }
        until { rows(page.view!!.findViewById(R.id.rvList)) == 2 }
        assertEquals("申请结算", u.findViewById<TextView>(R.id.tvStateNext).text.toString())
        // Clicking ivStateSelect passes both actors on, as the settle screen's count of 2 shows.
        u.findViewById<View>(R.id.ivStateSelect).performClick()
        u.findViewById<View>(R.id.tvStateNext).performClick()
        val next = nextStarted(u)!!
        assertEquals(LeaderSettleSingleActivity::class.java.name, next.component!!.className)

        val a = open(LeaderSettleSingleActivity::class.java, next.extras!!)
        until { a.findViewById<TextView>(R.id.tvSettleBottomNumber).text.toString() == "共 2 人" }
        // Two actors at the default salary of 200 give ¥400.0.
        assertEquals("¥400.0", a.findViewById<TextView>(R.id.tvSettleSalary).text.toString())

        // Per actor subsidy: the temporary actors' screen, one actor's explanation, back with the list.
        a.findViewById<View>(R.id.rlSettleRoot).performClick()
        val toTemporary = nextStarted(a)!!
        assertEquals(LeaderSubsidyTemporaryActivity::class.java.name, toTemporary.component!!.className)
        val t = open(LeaderSubsidyTemporaryActivity::class.java, toTemporary.extras!!)
        val list = t.findViewById<RecyclerView>(R.id.rvSubsidyList)
        // The avatar click starts a screen with that actor's USER_NO. A click on the row itself
        // instead starts the explanation screen for that actor.
        row(list, 0).findViewById<View>(R.id.ivBasicAvatar).performClick()
        assertTrue(nextStarted(t)!!.getIntExtra(IntentKey.USER_NO, 0) in group.map { it.first.userNo })
        row(list, 0).performClick()
        val toExplain = nextStarted(t)!!
        assertEquals(LeaderSubsidyExplainActivity::class.java.name, toExplain.component!!.className)
        val e = open(LeaderSubsidyExplainActivity::class.java, toExplain.extras!!)
        e.findViewById<View>(R.id.tvExtraSave).performClick()
        assertEquals("请输入补助金额", lastToast())
        e.findViewById<EditText>(R.id.etExtraSalarySubsidy).setText("30")
        e.findViewById<View>(R.id.tvExtraSave).performClick()
        // The explanation screen's result, which carries EXTRA_EXPLAIN, is handed back to the list
        // screen. The list's total then becomes 400 + 30 = ¥430.
        shadowOf(t).receiveResult(toExplain, Activity.RESULT_OK, shadowOf(e).resultIntent)
        assertEquals("共计: ¥430", t.findViewById<TextView>(R.id.tvSubsidySalary).text.toString())
        t.onBackPressed()
        // Pressing back on the list sets its result, which carries the subsidy to the settle
        // screen as 含30补贴.
        shadowOf(a).receiveResult(toTemporary, Activity.RESULT_OK, shadowOf(t).resultIntent)
        assertEquals("(含30补贴)", a.findViewById<TextView>(R.id.tvSettleBottomExtra).text.toString())

        a.findViewById<View>(R.id.tvSettleBottomComplete).performClick()
        until { a.isFinishing }
        assertTrue(ShadowToast.showedToast("提交成功"))
        // The order id in the explanation JSON identifies the subsidised actor, since row 0 need
        // not be the group's first actor.
        val first = JSONObject(shadowOf(e).resultIntent.getStringExtra(IntentKey.EXTRA_EXPLAIN)).getString("order_id")
        val paid = group.associate { it.second.orderId to wallet(it.first) }
        // Each actor gets 200 minus the leader's cut of 20, and the subsidised actor also gets 30.
        // That gives 200 - 20 + 30 = 210 for one and 180 for the other, while the leader receives
        // 2 × 20 = 40.
        assertEquals(210.0, paid[first]!!, 0.001)
        assertEquals(180.0, paid.values.minOrNull()!!, 0.001)
        assertEquals(40.0, wallet(lead), 0.001)
    }
}
