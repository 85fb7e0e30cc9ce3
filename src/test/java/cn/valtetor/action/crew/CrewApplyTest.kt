/*
 * Runs the crew application screens against the stub server. A leader, a professional actor and a
 * temporary actor each fill their form, and the test then reads the stored application out of the
 * server to check what was sent. Role numbers are used as follows: 1 for the crew's owner, 2 for
 * leaders, 3 for professional actors and 4 for temporary actors. A temporary actor can only apply
 * through a leader whose recruitment circle they belong to, and the circle screen joins them to
 * it.
 */
package cn.valtetor.action.crew

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.FilmDetailActivity
import cn.valtetor.action.ui.crew.apply.leader.LeaderApplyActivity
import cn.valtetor.action.ui.crew.apply.pro.ProfessionalApplyActivity
import cn.valtetor.action.ui.crew.apply.tem.TemporaryApplyActivity
import cn.valtetor.action.ui.crew.apply.waiting.ApplyWaitingActivity
import cn.valtetor.action.ui.crew.joingroup.TemporaryJoinCircleActivity
import cn.valtetor.action.ui.crew.state.RecruitListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Backend
import stubserver.CircleApi
import stubserver.CircleMember
import stubserver.Requirement

/** A leader, a professional actor and a temporary actor apply; a temporary actor joins a recruitment circle. */
class CrewApplyTest : CrewTest() {

    /**
     * Requirement and crew ids are the two extras every apply screen here is opened with.
     */
    private fun applyExtras(r: Requirement) = extras(IntentKey.ACTOR_REQUIRE_ID to r.requireId, IntentKey.CREW_ID to r.crewId)

    /**
     * Sets all four fields and then taps apply, so each call is one complete submission.
     */
    private fun fill(a: LeaderApplyActivity, count: String, rate: String, name: String = "王五", phone: String = "13912345678") {
        a.findViewById<EditText>(R.id.leader_number_et).setText(count)
        a.findViewById<EditText>(R.id.leader_commission_rate_et).setText(rate)
        a.findViewById<EditText>(R.id.leader_contacts_et).setText(name)
        a.findViewById<EditText>(R.id.leader_contact_way_et).setText(phone)
        click(a, R.id.leader_apply_tv)
    }

    @Test
    fun aLeaderAppliesToLeadARecruitment() {
        val r = temporary(crew(user("13900000001", 1, "导演甲")))
        val leader = loginAs(2)
        val a = open(LeaderApplyActivity::class.java, applyExtras(r).apply { putInt(IntentKey.ACTOR_TYPE, 1) })
        // The form prefills from the requirement: 5 people, a commission of 20 and a salary of
        // 150.
        waitFor { a.findViewById<EditText>(R.id.leader_number_et).text.toString() == "5" }
        assertEquals("20", a.findViewById<EditText>(R.id.leader_commission_rate_et).text.toString())
        assertEquals("¥150 / 工", text(a, R.id.apply_salary))

        fill(a, "3", "25")
        waitFor { a.isFinishing }
        // Finishing starts the waiting screen rather than going back.
        assertEquals(ApplyWaitingActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // single() also checks that exactly one leader application was stored.
        val la = server { leadApplies.single() }
        assertEquals(leader.userNo, la.leadUserNo)
        assertEquals(3, la.peopleNum)
        assertEquals(25, la.proportional)
        assertEquals("13912345678", la.contactsPhone)
    }

    @Test
    fun theLeaderFormsChecks() {
        val r = temporary(crew(user("13900000001", 1, "导演甲")))
        val leader = loginAs(2)
        // An existing unconfirmed application by this leader makes the server refuse the later
        // submission.
        leads(r, leader, 1, confirmed = false)
        val a = open(LeaderApplyActivity::class.java, applyExtras(r).apply { putInt(IntentKey.ACTOR_TYPE, 1) })
        waitFor { a.findViewById<EditText>(R.id.leader_number_et).text.toString() == "5" }
        fill(a, "", "20"); assertEquals("请输入人数", lastToast())
        fill(a, "6", "20"); assertEquals("申请人数大于总人数", lastToast())
        // 151 exceeds the salary of 150 shown on the form.
        fill(a, "2", "151"); assertEquals("提成金额不能超过演员薪酬", lastToast())
        fill(a, "2", "20", phone = "12345"); assertEquals("请输入正确手机号", lastToast())
        // The missing name is reported even with a zero commission, so the contact check comes
        // before the zero-commission dialog.
        fill(a, "2", "0", name = ""); assertEquals("请输入联系人", lastToast())
        // a zero commission asks first; the server then refuses a second application
        fill(a, "2", "0")
        // Confirming the zero-commission dialog sends the request.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPositive).performClick()
        waitFor { lastToast() == "您已申请过该招募" }
        assertFalse(a.isFinishing)
    }

    @Test
    fun aProfessionalActorAppliesForARole() {
        val r = role(crew(user("13900000001", 1, "导演甲")))
        val actor = loginVerified(3)
        val a = open(ProfessionalApplyActivity::class.java, applyExtras(r))
        waitFor { text(a, R.id.apply_nickname) == "店小二" }
        // The extra info block is hidden on the professional form.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llApplyInfo).visibility)
        click(a, R.id.apply_tv)
        waitFor { a.isFinishing }
        val apply = server { actorApplies.single() }
        assertEquals(actor.userNo, apply.userNo)
        // 0 means the application did not go through a leader.
        assertEquals(0, apply.leadUserNo)
    }

    /** The first RecruitListFragment of the crew screen opened as the app opens it. */
    private fun openList(r: Requirement): RecruitListFragment {
        val a = open(FilmDetailActivity::class.java, extras(IntentKey.CREW_ID to r.crewId, IntentKey.IS_MY to 0))
        // Waits for a fragment whose view exists, since its rows are read at once.
        waitFor { a.supportFragmentManager.fragments.any { it is RecruitListFragment && it.view != null } }
        return a.supportFragmentManager.fragments.filterIsInstance<RecruitListFragment>().first { it.view != null }
    }

    @Test
    fun applyingIsCheckedByRole() {
        val tem = temporary(crew(user("13900000001", 1, "导演甲")))
        val pro = loginAs(3)
        // The store is changed under its lock, then the session is saved again so the app sees the
        // change.
        synchronized(Backend.store) { pro.idCard = "" }
        storeSession(pro, "pass1234")
        rows(openList(tem).view!!.findViewById(R.id.recycler_fragment))[0].findViewById<View>(R.id.tv_apply_for).performClick()
        // With no id card the apply button is refused before the role is checked.
        assertEquals("请实名认证", lastToast())

        synchronized(Backend.store) { pro.idCard = "330102199001011234" }
        storeSession(pro, "pass1234")
        rows(openList(tem).view!!.findViewById(R.id.recycler_fragment))[0].findViewById<View>(R.id.tv_apply_for).performClick()
        // With an id card the role rule applies: a professional cannot take a temporary role.
        assertEquals("专业演员不能申请临时角色", lastToast())
    }

    @Test
    fun aTemporaryActorAppliesThroughALeader() {
        val r = temporary(crew(user("13900000001", 1, "导演甲")))
        val leader = user("13900000002", 2, "协拍乙")
        leads(r, leader, 3)
        val circle = recruitCircle(leader)
        val actor = loginVerified(4)

        // not in the leader's recruitment circle: nobody to apply through
        val a = open(TemporaryApplyActivity::class.java, applyExtras(r))
        waitFor { text(a, R.id.apply_nickname) == "临时演员" }
        click(a, R.id.apply_tv)
        // Not yet in the circle, so no leader is offered and apply is refused.
        waitFor { lastToast() == "请加入招募圈" }

        // Adds the actor to the leader's circle directly in the store, with role 4.
        synchronized(Backend.store) { CircleApi.data(Backend.store).members.add(CircleMember(circle.groupId, actor.userNo, 4)) }
        val b = open(TemporaryApplyActivity::class.java, applyExtras(r))
        val leaders = b.findViewById<RecyclerView>(R.id.leader_recycler_rv)
        waitFor { leaders.adapter!!.itemCount == 1 }
        // Shows 130 here, against 150 on the leader form for a requirement made the same way.
        assertEquals("¥130 / 工", text(rows(leaders)[0], R.id.salary))
        rows(leaders)[0].findViewById<View>(R.id.select_item_tag).performClick()
        // Tapping the tag selects the row, and apply then sends to that leader.
        assertTrue(rows(leaders)[0].findViewById<View>(R.id.select_item_tag).isSelected)
        click(b, R.id.apply_tv)
        waitFor { b.isFinishing }
        val apply = server { actorApplies.single() }
        assertEquals(leader.userNo, apply.leadUserNo)
        // leadStatus 0 leaves the application waiting on the leader.
        assertEquals(0, apply.leadStatus)
    }

    @Test
    fun aTemporaryActorJoinsALeadersRecruitmentCircle() {
        val r = temporary(crew(user("13900000001", 1, "导演甲")))
        val leader = user("13900000002", 2, "协拍乙")
        leads(r, leader, 3)
        val circle = recruitCircle(leader)
        val actor = loginVerified(4)
        val a = open(TemporaryJoinCircleActivity::class.java, extras(IntentKey.ACTOR_REQUIRE_ID to r.requireId))
        waitFor { list(a, R.id.rvList).adapter!!.itemCount == 2 }
        // The circle sits at row 1, so row 0 is a different entry.
        val row = rows(list(a, R.id.rvList))[1]
        assertEquals(circle.title, text(row, R.id.tvCircle))
        click(row, R.id.tvJoin)
        waitFor { a.isFinishing }
        assertEquals("成功加入圈子", lastToast())
        // Membership is read under the store's lock.
        assertTrue(synchronized(Backend.store) { CircleApi.data(Backend.store).isMember(circle.groupId, actor.userNo) })

        // joined already: no request, a hint
        val b = open(TemporaryJoinCircleActivity::class.java, extras(IntentKey.ACTOR_REQUIRE_ID to r.requireId))
        waitFor { list(b, R.id.rvList).adapter!!.itemCount == 2 }
        click(rows(list(b, R.id.rvList))[1], R.id.tvJoin)
        assertEquals("已加入圈子", lastToast())
        // No request is sent for a circle already joined, so the screen stays open with a hint.
        assertFalse(b.isFinishing)
    }
}
