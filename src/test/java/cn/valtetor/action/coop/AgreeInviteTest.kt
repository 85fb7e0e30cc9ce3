/*
 * Tests both answers on the invitation screen, each starting from invited(). invited() builds a
 * type-2 requirement, a confirmed leader application with a cut of 20, and a CoopInvite from that
 * leader to the logged-in actor. Accepting sets the invite's status to 1 and leaves an actor
 * application with leadStatus 1. Refusing sets status 2 and leaves no application for that actor.
 */
package cn.valtetor.action.coop

import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.invite.tem.AgreeInviteActivity
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.CoopInvite
import stubserver.User

/** An actor answers a leader's invitation (AgreeInviteActivity). */
class AgreeInviteTest : CoopTest() {

    private fun invited(): Triple<stubserver.Requirement, stubserver.User, CoopInvite> {
        val lead = user("13800000011", 2, "老周")
        val actor = loginAs(4)
        val req = requirement(crew(), type = 2, role = "书童")
        leadApply(req, lead, cut = 20)
        // A random UUID gives the invite its id. The invite is added to the coop store under the
        // store's lock through coopData.
        val inv = coopData { CoopInvite(UUID.randomUUID().toString(), req.requireId, lead.userNo, actor.userNo).also { invites.add(it) } }
        return Triple(req, actor, inv)
    }

    @Test
    fun actorAcceptsInvitation() {
        val (req, actor, inv) = invited()
        val a = open(AgreeInviteActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId))
        until { a.findViewById<View>(R.id.llNext).visibility == View.VISIBLE }
        assertEquals("演员协拍: 李集合", a.findViewById<TextView>(R.id.tvConnectLeader).text.toString())
        // The default salary of 200 minus the leader's cut of 20 gives the ¥180 shown. The contact
        // name comes from leadApply's contactsName, not from the leader's nickname.
        assertEquals("¥180 / 工", a.findViewById<TextView>(R.id.tvSalary).text.toString())
        a.findViewById<View>(R.id.tvConfirm).performClick()
        until { a.isFinishing }
        assertEquals(1, coopData { inv.status })
        assertEquals(1, crewData { actorApplies.single { it.userNo == actor.userNo }.leadStatus })
    }

    @Test
    fun actorRefusesInvitation() {
        val (req, actor, inv) = invited()
        val a = open(AgreeInviteActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId))
        until { a.findViewById<View>(R.id.llNext).visibility == View.VISIBLE }
        a.findViewById<View>(R.id.tvRefuse).performClick()
        until { a.isFinishing }
        assertEquals(2, coopData { inv.status })
        assertTrue(crewData { actorApplies.none { it.userNo == actor.userNo } })
    }
}
