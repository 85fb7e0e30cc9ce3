/*
 * Tests the director's side of a published recruitment: cancelling it, confirming or refusing
 * leaders' applications, confirming an actor's application to a role, and taking or withdrawing
 * the actors a leader recommends. Each test seeds the server through the CrewTest helpers and
 * opens the screen with the recruitment's extras. It then drives rows and dialogs and checks both
 * the list counts and the records in the store. Lists inside fragments are read through listIn and
 * count, which tolerate a fragment that has not built its view yet, so waitFor can poll them as
 * soon as the screen opens.
 */
package cn.valtetor.action.crew

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.recommend.professional.LeadRecommendActivity
import cn.valtetor.action.ui.crew.recommend.temporary.RecommendActivity
import cn.valtetor.action.ui.crew.recruit.leader.apply.DirectorRecruitApplyFragment
import cn.valtetor.action.ui.crew.recruit.leader.cooperation.DirectorRecruitCooperationFragment
import cn.valtetor.action.ui.crew.recruit.professional.DirectorRecruitProfessionalActivity
import cn.valtetor.action.ui.crew.recruit.professional.actor.DirectorApplyActorFragment
import cn.valtetor.action.ui.crew.recruit.tem.DirectorRecruitTemporaryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Cancel a recruitment, leaders' and actors' applications, recommended actors. */
class DirectorRecruitTest : CrewTest() {

    /** The list of the fragment [F] of [a], once it is there. */
    private inline fun <reified F : Fragment> listIn(a: AppCompatActivity): RecyclerView? =
        a.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.view?.findViewById(R.id.rvList)

    /**
     * Gives -1 while the fragment, its view, the list or its adapter is missing, so a wait for 0
     * cannot pass before the list has loaded. For example, waitFor { count<F>(a) == 0 } only
     * succeeds once an empty adapter is actually shown.
     */
    private inline fun <reified F : Fragment> count(a: AppCompatActivity): Int = listIn<F>(a)?.adapter?.itemCount ?: -1

    @Test
    fun theDirectorCancelsARecruitment() {
        val director = loginAs(1)
        val r = temporary(crew(director))
        val a = open(DirectorRecruitTemporaryActivity::class.java, recruitExtras(r))
        // The cancel button is not visible at first, so the test waits for it before clicking.
        waitFor { a.findViewById<View>(R.id.apply_cancle).visibility == View.VISIBLE }
        click(a, R.id.apply_cancle)
        // The screen finishing shows the cancel went through; the store is then checked for the
        // cancelled flag.
        waitFor { a.isFinishing }
        assertTrue(server { r.cancelled })
    }

    @Test
    fun cancellingIsRefusedOnceTheShootingStarted() {
        val director = loginAs(1)
        // people = 1 with one hired actor who has signed in, which puts the recruitment past the
        // point the refusal below answers to.
        val r = temporary(crew(director), people = 1)
        signedIn(hired(r, user("13900000004", 4, "临演丁")))
        val a = open(DirectorRecruitTemporaryActivity::class.java, recruitExtras(r))
        waitFor { a.findViewById<View>(R.id.apply_cancle).visibility == View.VISIBLE }
        click(a, R.id.apply_cancle)
        waitFor { lastToast() == "已开拍的招募不能取消" }
        // A refused cancel shows the toast and leaves the screen open.
        assertFalse(a.isFinishing)
    }

    @Test
    fun leadersApplicationsToATemporaryRecruitment() {
        val director = loginAs(1)
        val r = temporary(crew(director))
        // confirmed = false leaves both applications without status 1, so both are listed as
        // applicants.
        val first = leads(r, user("13900000002", 2, "协拍乙"), 3, confirmed = false)
        val second = leads(r, user("13900000003", 2, "协拍丙"), 2, confirmed = false)
        val a = open(DirectorRecruitTemporaryActivity::class.java, recruitExtras(r))
        waitFor { count<DirectorRecruitApplyFragment>(a) == 2 }

        // Confirming the first row takes it off the applicants and sets its status to 1.
        click(rows(listIn<DirectorRecruitApplyFragment>(a)!!)[0], R.id.confirm_cooperation_tv)
        waitFor { count<DirectorRecruitApplyFragment>(a) == 1 }
        assertEquals(1, server { first.status })
        // the confirmed leader is listed among those cooperating
        waitFor { count<DirectorRecruitCooperationFragment>(a) == 1 }

        // The remaining row is the second application. Refusing asks for confirmation in a dialog,
        // and the application's status becomes 3.
        click(rows(listIn<DirectorRecruitApplyFragment>(a)!!)[0], R.id.refuse_cooperation_tv)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPositive).performClick()
        waitFor { count<DirectorRecruitApplyFragment>(a) == 0 }
        assertEquals(3, server { second.status })
    }

    @Test
    fun applicationsToAProfessionalRole() {
        val director = loginAs(1)
        val r = role(crew(director))
        val actor = user("13900000005", 3, "演员戊")
        val apply = applies(r, actor)
        val a = open(DirectorRecruitProfessionalActivity::class.java, recruitExtras(r))
        waitFor { count<DirectorApplyActorFragment>(a) == 1 }
        // single() also checks that exactly one such fragment was added.
        val f = a.supportFragmentManager.fragments.filterIsInstance<DirectorApplyActorFragment>().single()
        // The label is read from the fragment's own view, outside the list rows.
        assertEquals("已报名临演", text(f.view!!, R.id.tvType))
        click(rows(listIn<DirectorApplyActorFragment>(a)!!)[0], R.id.confirm_cooperation_tv)
        waitFor { count<DirectorApplyActorFragment>(a) == 0 }
        assertEquals(1, server { apply.status })
        // Confirming the application creates exactly one order, and it belongs to the actor.
        assertEquals(actor.userNo, server { orders.single().userNo })
    }

    @Test
    fun theActorsALeaderRecommendsForATemporaryRecruitment() {
        val director = loginAs(1)
        val r = temporary(crew(director))
        val leader = user("13900000002", 2, "协拍乙")
        // The leader's application is confirmed by default, which puts the leader among the
        // cooperating rows.
        leads(r, leader, 2)
        val one = applies(r, user("13900000006", 4, "临演一"), leader)
        val two = applies(r, user("13900000007", 4, "临演二"), leader)

        // from the recruitment, the cooperating leader's row
        val a = open(DirectorRecruitTemporaryActivity::class.java, recruitExtras(r))
        waitFor { count<DirectorRecruitCooperationFragment>(a) == 1 }
        rows(listIn<DirectorRecruitCooperationFragment>(a)!!)[0].performClick()
        val b = follow(a, RecommendActivity::class.java)
        // The recommend screen receives the salary as a Double extra of 150.0.
        assertEquals(150.0, b.intent.getDoubleExtra(IntentKey.SALARY, 0.0), 0.0)
        waitFor { list(b, R.id.leader_waiting_rv).adapter!!.itemCount == 2 }
        assertEquals("推荐人数: 2", text(b, R.id.recommend_all_tv))

        // Selecting all and going on confirms both recommended actors. Each application gets
        // status 1 and one order is made per actor, 2 in all.
        click(b, R.id.bottom_select_all_iv)
        click(b, R.id.bottom_next_step_tv)
        waitFor { b.isFinishing }
        assertEquals(listOf(1, 1), server { listOf(one.status, two.status) })
        assertEquals(2, server { orders.size })

        // withdraw one of them
        val c = open(RecommendActivity::class.java, extras(IntentKey.ACTOR_REQUIRE_ID to r.requireId, IntentKey.USER_NO to leader.userNo.toString(), IntentKey.ALL_NUM to 2))
        waitFor { list(c, R.id.leader_confirm_rv).adapter!!.itemCount == 2 }
        assertEquals("确认人数: 2/2", text(c, R.id.recommend_number_tv))
        // Deleting a confirmed actor removes that row and its order, leaving 1 of each.
        click(rows(list(c, R.id.leader_confirm_rv))[0], R.id.recommend_delete_tv)
        waitFor { list(c, R.id.leader_confirm_rv).adapter!!.itemCount == 1 }
        assertEquals(1, server { orders.size })
    }

    @Test
    fun theActorsALeaderRecommendsForARole() {
        val director = loginAs(1)
        val r = role(crew(director))
        val leader = user("13900000002", 2, "协拍乙")
        leads(r, leader, 1)
        val apply = applies(r, user("13900000008", 3, "演员八"), leader)
        val a = open(LeadRecommendActivity::class.java, extras(IntentKey.ACTOR_REQUIRE_ID to r.requireId, IntentKey.USER_NO to leader.userNo.toString()))
        waitFor { list(a, R.id.leader_waiting_rv).adapter!!.itemCount == 1 && text(a, R.id.tvLeaderName) == "协拍乙" }
        // Finish stays disabled until an actor is checked.
        assertFalse(a.findViewById<View>(R.id.leader_finish_tv).isEnabled)
        click(rows(list(a, R.id.leader_waiting_rv))[0], R.id.crew_apply_check_iv)
        click(a, R.id.leader_finish_tv)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPositive).performClick()
        // Once confirmed, the actor moves to a swipe row that becomes visible with the actor's
        // name.
        waitFor { a.findViewById<View>(R.id.recommend_lead_swipe_sl).visibility == View.VISIBLE }
        assertEquals("演员八", text(a, R.id.recommend_lead_name_tv))
        assertEquals(1, server { apply.status })

        // Deleting from the swipe row hides it again and removes the order from the store.
        click(a, R.id.recommend_lead_delete_tv)
        waitFor { a.findViewById<View>(R.id.recommend_lead_swipe_sl).visibility == View.GONE }
        assertTrue(server { orders.isEmpty() })
    }
}
