/*
 * Tests a leader's tool screens against the stub server. leads confirms the logged-in leader on a
 * requirement. applied adds an actor's apply through that leader and can also hire (which creates
 * an order) and sign in. orderOf finds the order by apply id. The first test goes from the tools
 * list to the crew's state pager, selects every knocked-off actor and checks the extras given to
 * the settle screen. The second test opens the per-role screen directly and reads its pager pages
 * through page, names and row. It then moves actors through claim, sign-in, absence and knock-off,
 * checking the server after each step.
 */
package cn.valtetor.action.bill

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.consociation.ConsociationPagerAdapter
import cn.valtetor.action.ui.cooperation.consociation.knockoff.LeaderKnockOffActivity
import cn.valtetor.action.ui.cooperation.consociation.settle.multiple.LeaderSettleMultipleActivity
import cn.valtetor.action.ui.cooperation.consociation.state.UserStateFragment
import cn.valtetor.action.ui.tools.ToolsActivity
import cn.valtetor.action.ui.tools.coop.LeaderToolsActivity
import cn.valtetor.action.ui.tools.coop.LeaderToolsFragment
import cn.valtetor.action.ui.tools.coop.ToolsCoopActivity
import cn.valtetor.action.ui.tools.coop.ToolsStatePagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.ActorApply
import stubserver.CrewApi
import stubserver.LeadApply
import stubserver.Order
import stubserver.Requirement
import stubserver.User

/** A leader's tools: the crews led, their schedule and settling; per role, claim, absent, knock off. */
class ToolsTest : BillTest() {

    /** [leader] confirmed by the director to bring [people] actors to [r]. */
    private fun leads(r: Requirement, leader: User, people: Int = 3) = server {
        // peopleNum and status are set after construction, because the constructor takes only the
        // ids and the leader's number.
        leadApplies.add(LeadApply("la1", r.requireId, leader.userNo).also { it.peopleNum = people; it.status = 1 })
    }

    /** [actor] applied to [r] through [leader]; hired (and signed in) when asked. */
    private fun applied(r: Requirement, actor: User, leader: User, hired: Boolean = false, signed: Boolean = false): ActorApply {
        // Ids come from the list size before the add. Successive applies in a test are therefore
        // aa0, aa1, aa2, and the fourth argument is the leader's user number.
        val a = server { ActorApply("aa" + actorApplies.size, r.requireId, actor.userNo, leader.userNo).also { actorApplies.add(it) } }
        if (hired) {
            // leadStatus is set to 1 in the same server block, before hire, and hire returns the
            // new order. Signing in needs that order's id, so signed only takes effect when hired
            // is true.
            val o = server { a.leadStatus = 1; CrewApi.hire(this, a) }
            if (signed) CrewApi.signIn(stubserver.Backend.store, o.orderId)
        }
        return a
    }

    /**
     * This is null when the actor has no order: either never hired, or, as after an absence, the
     * order is gone.
     */
    private fun orderOf(a: ActorApply): Order? = server { orders.firstOrNull { it.actorApplyId == a.actorApplyId } }

    @Test
    fun aLeaderSettlesTheRolesOfACrewFromTheTools() {
        val leader = loginAs(2)
        val r = temporary(crew(user("13900000001", 1, "王导")))
        leads(r, leader)
        val first = user("13900000004", 4, "临演甲")
        val second = user("13900000005", 4, "临演乙")
        val one = applied(r, first, leader, hired = true, signed = true)
        val two = applied(r, second, leader, hired = true, signed = true)
        // The last day of both orders gets an off time of now. The settle bar is then expected to
        // be visible, and select-all picks up both actors.
        server { listOf(one, two).forEach { a -> orders.first { it.actorApplyId == a.actorApplyId }.days.last().offTime = System.currentTimeMillis() } }

        val tools = open(ToolsActivity::class.java)
        // The leader leads one crew, so the tools list should show exactly one row.
        waitFor { rows(tools, R.id.rvTools).size == 1 }
        rows(tools, R.id.rvTools)[0].performClick()
        val coop = follow(tools, ToolsCoopActivity::class.java)
        assertEquals("长安十二时辰", text(coop, R.id.crewName))
        val pager = coop.findViewById<ViewPager>(R.id.vpConsociationPager)
        // Two things are polled together: the pager holds its single page, and that page's
        // fragment has built its view. Only then are the taps below made.
        waitFor { pager.adapter?.count == 1 && ((pager.adapter as ConsociationPagerAdapter).getItem(0) as UserStateFragment).view != null }
        assertEquals(View.VISIBLE, coop.findViewById<View>(R.id.llConsociationBottom).visibility)
        click(coop, R.id.ivConsociationSelectAll)
        assertTrue(coop.findViewById<View>(R.id.tvConsociationComplete).isEnabled)
        // Completing is only possible once select-all has enabled the button, which the line above
        // checks.
        click(coop, R.id.tvConsociationComplete)

        val settle = shadowOf(coop).nextStartedActivity
        assertEquals(LeaderSettleMultipleActivity::class.java.name, settle.component!!.className)
        assertEquals(r.requireId, settle.getStringExtra(IntentKey.ACTOR_REQUIRE_ID))
        assertEquals(r.crewId, settle.getStringExtra(IntentKey.CREW_ID))
        // USER_NO carries the chosen user numbers joined by commas in no fixed order, so both
        // sides are compared as sets. For users 5 and 6, either "5,6" or "6,5" passes.
        assertEquals(setOf(first.userNo, second.userNo).map { it.toString() }.toSet(), settle.getStringExtra(IntentKey.USER_NO)!!.split(",").toSet())
    }

    /**
     * Every step uses as? or ?., so this stays null until the pager has an adapter and the
     * fragment for [state] has a view. names turns that null into an empty list, so waitFor can
     * poll without throwing.
     */
    private fun page(a: LeaderToolsActivity, state: Int): RecyclerView? =
        ((a.findViewById<ViewPager>(R.id.vpStatePager).adapter as? ToolsStatePagerAdapter)?.getItem(state) as? LeaderToolsFragment)
            ?.view?.findViewById(R.id.rvList)

    private fun names(a: LeaderToolsActivity, state: Int): List<String> =
        page(a, state)?.let { rv -> rows(rv).map { it.findViewById<TextView>(R.id.tvNickname).text.toString() } } ?: emptyList()

    /**
     * Unlike names, row requires the page to exist and exactly one row to show [name].
     */
    private fun row(a: LeaderToolsActivity, state: Int, name: String): View =
        rows(page(a, state)!!).single { it.findViewById<TextView>(R.id.tvNickname).text == name }

    @Test
    fun aLeaderClaimsMarksAbsentAndKnocksOffActorsOfARole() {
        val leader = loginAs(2)
        val r = temporary(crew(user("13900000001", 1, "王导")))
        leads(r, leader)
        val waiting = applied(r, user("13900000004", 4, "临演甲"), leader)
        val gone = applied(r, user("13900000005", 4, "临演乙"), leader, hired = true)
        val stays = applied(r, user("13900000006", 4, "临演丙"), leader, hired = true)

        // as the schedule row of the role opens it (UserStateFragment.enterToolsList)
        val a = open(LeaderToolsActivity::class.java, Bundle().apply {
            putString(IntentKey.ACTOR_REQUIRE_ID, r.requireId); putInt(IntentKey.ROLE_TYPE, 1); putString(IntentKey.CREW_ID, r.crewId)
        })
        // At the start, page 0 holds the actor not yet claimed and page 1 the two hired actors.
        waitFor { names(a, 0) == listOf("临演甲") && names(a, 1).size == 2 }

        // 认领: the actor is hired through the leader and waits to sign in
        click(row(a, 0, "临演甲"), R.id.tvAgree)
        waitFor { names(a, 0).isEmpty() }
        assertEquals(1, orderOf(waiting)!!.state)

        // on set, two of them sign in (by the crew's code)
        listOf(gone, stays).forEach { CrewApi.signIn(stubserver.Backend.store, orderOf(it)!!.orderId) }
        a.dataChange()              // what a page's pull-to-refresh asks of the screen
        // After the refresh, page 1 holds only the newly claimed actor and page 2 the two who
        // signed in.
        waitFor { names(a, 1) == listOf("临演甲") && names(a, 2).size == 2 }

        // 缺勤: the actor who left is dropped
        click(row(a, 2, "临演乙"), R.id.tvRefuse)
        waitFor { names(a, 2) == listOf("临演丙") }
        // Marking an actor absent removes their order from the server and sets their apply's
        // status to 3.
        assertEquals(null, orderOf(gone))
        assertEquals(3, server { gone.status })

        // the avatar opens the actor's profile
        click(row(a, 2, "临演丙"), R.id.ivAvatar)
        assertEquals("cn.valtetor.action.ui.user.check.PeopleCheckActivity", shadowOf(a).nextStartedActivity.component!!.className)

        // 一键收工: nothing chosen, then the actor chosen
        a.findViewById<ViewPager>(R.id.vpStatePager).currentItem = 2
        click(a, R.id.tvStateNext)
        assertEquals("请选择演员", lastToast())
        click(row(a, 2, "临演丙"), R.id.ivBaseSelect)
        click(a, R.id.tvStateNext)
        val knockOff = shadowOf(a).nextStartedActivityForResult
        assertEquals(LeaderKnockOffActivity::class.java.name, knockOff.intent.component!!.className)
        // The knock-off screen is started for a result with request code 6666. Only the selected
        // actor is passed in LEAD_APPLY_LIST.
        assertEquals(6666, knockOff.requestCode)
        val list = knockOff.intent.getParcelableArrayListExtra<ActorListByStatus>(IntentKey.LEAD_APPLY_LIST)!!
        assertEquals(listOf("临演丙"), list.map { it.nickname })
    }
}
