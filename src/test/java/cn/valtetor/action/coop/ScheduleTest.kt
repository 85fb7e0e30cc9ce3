/*
 * Drives the cooperation screens against stubserver data. Each test seeds a crew, a requirement
 * and applications through CoopTest helpers, opens an activity, and waits on a condition until its
 * list or pager has filled. It then taps a row or button and checks the Intent that was started
 * next. The extras on those Intents (CREW_ID, INFO_TYPE, ACTOR_REQUIRE_ID, SALARY) are what the
 * screens pass to each other, and the settle test also checks wallet balances after the leader
 * confirms. Data is seeded before a screen opens, unless an EventBus refresh makes the open page
 * reload.
 */
package cn.valtetor.action.coop

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.MyCoopFragment
import cn.valtetor.action.ui.cooperation.MyCooperationActivity
import cn.valtetor.action.ui.cooperation.consociation.ConsociationActivity
import cn.valtetor.action.ui.cooperation.consociation.ConsociationFreshModel
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadCancelActivity
import cn.valtetor.action.ui.cooperation.consociation.complete.CompleteActivity
import cn.valtetor.action.ui.cooperation.consociation.settle.multiple.LeaderSettleMultipleActivity
import cn.valtetor.action.ui.cooperation.consociation.state.UserStateFragment
import cn.valtetor.action.ui.cooperation.consociation.subsidy.actor.LeaderSubsidyActorActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.Backend
import stubserver.Order
import stubserver.User
import stubserver.WalletApi

/** My cooperations, a crew's schedule and what its rows open. */
class ScheduleTest : CoopTest() {

    @Test
    fun myCooperationsByTab() {
        // Role number 2 is the one these tests use for leaders, and the returned user is passed to
        // leadApply as the applicant.
        val lead = loginAs(2)
        val c = crew("山河剧组")
        // status = 0 gives the pending state that the schedule test routes to LeadCancelActivity.
        leadApply(requirement(c), lead, status = 0)
        val a = open(MyCooperationActivity::class.java)
        // Tabs are told apart by each MyCoopFragment's "param1" argument, not by their order in
        // the fragment manager.
        val pages = a.supportFragmentManager.fragments.filterIsInstance<MyCoopFragment>()
        // Throws NoSuchElementException if no page carries that tab number, and needs the page's
        // view to exist already.
        fun list(tab: Int): RecyclerView =
            pages.first { it.arguments!!.getInt("param1") == tab }.view!!.findViewById(R.id.myCoopRv)
        // Waits for exactly one row on tab 0 before reading it; a pending application must leave
        // tabs 1 and 2 empty.
        until { rows(list(0)) == 1 }
        assertTrue(texts(row(list(0), 0)).contains("山河剧组"))
        assertEquals(0, rows(list(1)))
        assertEquals(0, rows(list(2)))
        row(list(0), 0).performClick()
        val next = nextStarted(a)!!
        assertEquals(ConsociationActivity::class.java.name, next.component!!.className)
        assertEquals(c.crewId, next.getStringExtra(IntentKey.CREW_ID))
        // The -1 default makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, next.getIntExtra(IntentKey.INFO_TYPE, -1))
        a.findViewById<View>(R.id.myCoopCompleteLayout).performClick()
        // The complete layout moves the pager to item 2, the third tab.
        assertEquals(2, a.findViewById<ViewPager>(R.id.myCoopVp).currentItem)
    }

    /** The schedule of one crew, and a tap routed by role and state (a leader's pending application). */
    @Test
    fun scheduleRoutesARole() {
        val lead = loginAs(2)
        val c = crew()
        val req = requirement(c)
        leadApply(req, lead, status = 0)
        val a = open(ConsociationActivity::class.java, bundle(IntentKey.CREW_ID to c.crewId, IntentKey.INFO_TYPE to 4))
        val pager = a.findViewById<ViewPager>(R.id.vpConsociationPager)
        // The ?: 0 counts a pager with no adapter yet as having zero pages, so the wait keeps
        // going instead of throwing.
        until { (pager.adapter?.count ?: 0) == 1 }
        assertTrue(pager.adapter!!.getPageTitle(0).toString().endsWith("今天"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llConsociationBottom).visibility)
        // The first UserStateFragment is the only page here, since the pager reported one.
        val page = a.supportFragmentManager.fragments.filterIsInstance<UserStateFragment>().first()
        val list = page.view!!.findViewById<RecyclerView>(R.id.recycler_fragment)
        row(list, 0).performClick()
        val next = nextStarted(a)!!
        assertEquals(LeadCancelActivity::class.java.name, next.component!!.className)
        // A pending leader application routes to the cancel screen and carries the requirement id,
        // not the crew id.
        assertEquals(req.requireId, next.getStringExtra(IntentKey.ACTOR_REQUIRE_ID))

        // a second application the same day, then the page is refreshed: each row opens its own
        val req2 = requirement(c)
        leadApply(req2, lead, status = 0)
        // The test relies on this post to reload the open page; the second row is expected only
        // after it.
        EventBus.getDefault().post(ConsociationFreshModel(true))
        until { rows(list) == 2 }
        // Clicks row 0 and then row 1, collecting the requirement id from each started Intent.
        // Comparing the results as a set ignores the order of the rows, which the test does not
        // fix.
        val opened = (0..1).map { row(list, it).performClick(); nextStarted(a)!!.getStringExtra(IntentKey.ACTOR_REQUIRE_ID) }
        assertEquals(setOf(req.requireId, req2.requireId), opened.toSet())
    }

    @Test
    fun leaderSettlesRolesFromTheSchedule() {
        // group holds pairs: the first of each is a user whose wallet is read at the end, and the
        // second is an order.
        val (lead, req, group) = wrappedGroup()
        val s = open(ConsociationActivity::class.java, bundle(IntentKey.CREW_ID to req.crewId, IntentKey.INFO_TYPE to 4))
        // Select-all acts on the rows of this page, so the test waits until the page's view
        // exists.
        until { s.supportFragmentManager.fragments.any { it is UserStateFragment && it.view != null } }
        s.findViewById<View>(R.id.ivConsociationSelectAll).performClick()
        s.findViewById<View>(R.id.tvConsociationComplete).performClick()
        val next = nextStarted(s)!!
        assertEquals(LeaderSettleMultipleActivity::class.java.name, next.component!!.className)

        // The started Intent is only inspected, so the settle screen is opened by hand with that
        // Intent's extras.
        val a = open(LeaderSettleMultipleActivity::class.java, next.extras!!)
        val list = a.findViewById<RecyclerView>(R.id.rvSettleList)
        val total = a.findViewById<TextView>(R.id.tvSettleBottomSalary)
        // Both conditions are awaited together because the total fills only once the data has
        // arrived.
        until { rows(list) == 1 && total.text.toString() == "共计: ¥400.0" }
        // Two people are counted although the list shows one row, so a single row here stands for
        // both actors of the group.
        assertEquals("共 2 人", a.findViewById<TextView>(R.id.tvSettleBottomNumber).text.toString())
        a.findViewById<EditText>(R.id.etXiepaiSalary).setText("50")
        // Checked without waiting: the total follows the field as it changes, 400 + 50 = 450.
        assertEquals("共计: ¥450.0", total.text.toString())

        row(list, 0).performClick()
        val subsidy = nextStarted(a)!!
        assertEquals(LeaderSubsidyActorActivity::class.java.name, subsidy.component!!.className)
        // The subsidy screen receives 400, the same base the total started from.
        assertEquals(400, subsidy.getIntExtra(IntentKey.SALARY, 0))

        a.findViewById<View>(R.id.tvSettleBottomComplete).performClick()
        until { a.isFinishing }
        assertEquals("申请成功", lastToast())
        // The three balances, 180 + 180 + 90, add up to the 450 total shown before completing.
        assertEquals(listOf(180.0, 180.0), group.map { wallet(it.first) })
        assertEquals(90.0, wallet(lead), 0.001)
    }

    @Test
    fun completedRoleOpensTheCompletionScreen() {
        val (lead, req, _) = wrappedGroup()
        // Marking every order settled before the screen opens is what sends the row to the
        // completion screen.
        crewData { orders.forEach { it.settled = true } }
        val s = open(ConsociationActivity::class.java, bundle(IntentKey.CREW_ID to req.crewId, IntentKey.INFO_TYPE to 2))
        var page: UserStateFragment? = null
        // page is assigned inside the condition so the loop stops at the first fragment that has a
        // view.
        until { page = s.supportFragmentManager.fragments.filterIsInstance<UserStateFragment>().firstOrNull { it.view != null }; page != null }
        row(page!!.view!!.findViewById(R.id.recycler_fragment), 0).performClick()
        val next = nextStarted(s)!!
        assertEquals(CompleteActivity::class.java.name, next.component!!.className)
        val c = open(CompleteActivity::class.java, next.extras!!)
        c.findViewById<View>(R.id.tvCompleteButton).performClick()
        val back = nextStarted(c)!!
        assertEquals(ConsociationActivity::class.java.name, back.component!!.className)
        assertEquals(req.crewId, back.getStringExtra(IntentKey.CREW_ID))
        // The flag is tested by mask, so other flags may be set as well.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(lead.userNo > 0)
    }
}
