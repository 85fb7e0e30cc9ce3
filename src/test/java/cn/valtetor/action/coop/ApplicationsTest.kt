/*
 * Covers three application screens, with data put straight into the stub server through CoopTest
 * helpers and read back with crewData after each click. When an actor withdraws, the application
 * status becomes 3. The leader's review screen lists the hired actor and starts the invitation
 * screen. The temporary-actor screen confirms, refuses and removes actors, and each refusal or
 * removal first needs a dialog's confirmation.
 */
package cn.valtetor.action.coop

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.ActorApplyCancelActivity
import cn.valtetor.action.ui.cooperation.consociation.invite.leader.ActorInvitedActivity
import cn.valtetor.action.ui.cooperation.consociation.recruit.pro.LeadRecommendProfessionalActivity
import cn.valtetor.action.ui.cooperation.consociation.recruit.tem.LeadContinueActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** An actor withdraws; a leader reviews a role and keeps recruiting temporary actors. */
class ApplicationsTest : CoopTest() {

    @Test
    fun actorWithdrawsApplication() {
        val lead = user("13800000011", 2, "老周")
        val actor = loginAs(4)
        val c = crew()
        val req = requirement(c)
        leadApply(req, lead)
        // The application names the leader, which is what brings up the leader block with his
        // nickname.
        val apply = actorApply(req, actor, lead)
        val a = open(ActorApplyCancelActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId))
        until { a.findViewById<View>(R.id.includeLeader).visibility == View.VISIBLE }
        assertEquals("老周", a.findViewById<TextView>(R.id.tvLeaderName).text.toString())
        a.findViewById<View>(R.id.tvCancel).performClick()
        until { a.isFinishing }
        assertEquals(3, crewData { apply.status })
    }

    @Test
    fun leaderReviewsRoleRecruitment() {
        val lead = loginAs(2)
        val req = requirement(crew(), type = 2, role = "书童")
        // people = 3 is the leader's application count shown on the screen; it is separate from
        // the one hired actor listed.
        leadApply(req, lead, people = 3)
        hired(req, user("13600000001", 4, "小张"), lead)
        val a = open(LeadRecommendProfessionalActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId))
        until { screen(a).contains("申请人数: 3 人") && a.findViewById<RecyclerView>(R.id.rvRecom).let { rows(it) == 1 } }
        assertEquals("书童", a.findViewById<TextView>(R.id.tvRequireNickname).text.toString())
        assertTrue(texts(row(a.findViewById(R.id.rvRecom), 0)).contains("小张"))
        a.findViewById<View>(R.id.tvRequireInvite).performClick()
        val next = nextStarted(a)!!
        assertEquals(ActorInvitedActivity::class.java.name, next.component!!.className)
        // The invite intent carries sex as the string "0". InviteActorsTest opens the invitation
        // screen with the same extra.
        assertEquals("0", next.getStringExtra("sex"))
    }

    @Test
    fun leaderKeepsRecruitingTemporaryActors() {
        val lead = loginAs(2)
        val req = requirement(crew())
        leadApply(req, lead)
        val accept = actorApply(req, user("13600000001", 4, "小张"), lead)
        val refuse = actorApply(req, user("13600000002", 4, "小王"), lead)
        // Both applications start at leadStatus 0, so they fill the applying list. The hired
        // actor's order puts him in the confirmed list, giving 2 rows and 1 row.
        val drop = hired(req, user("13600000003", 4, "小赵"), lead)
        val a = open(LeadContinueActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId))
        val applying = a.findViewById<RecyclerView>(R.id.rvApply)
        val confirmed = a.findViewById<RecyclerView>(R.id.rvComplete)
        until { rows(applying) == 2 && rows(confirmed) == 1 }

        row(applying, 0).findViewById<View>(R.id.tvItemConfirm).performClick()
        until { rows(applying) == 1 }
        assertEquals(1, crewData { accept.leadStatus })

        // After the confirm, the former second row is at position 0. Refusing needs the dialog's
        // positive button before the change is stored, and it stores leadStatus 2.
        row(applying, 0).findViewById<View>(R.id.tvItemRefuse).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPositive).performClick()
        until { rows(applying) == 0 }
        assertEquals(2, crewData { refuse.leadStatus })

        // Removing a confirmed actor deletes his order altogether rather than changing a status.
        row(confirmed, 0).findViewById<View>(R.id.flMemberDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPositive).performClick()
        until { rows(confirmed) == 0 }
        assertTrue(crewData { orders.none { it.orderId == drop.orderId } })
    }
}
