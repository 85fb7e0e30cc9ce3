/*
 * Tests the leader's invitation flow on a circle that groupOf builds straight in the stub store,
 * with the leader as member role 1 and each actor as role 4. The list screen and the nickname
 * search both receive sex "0", so only the actor whose sex was left unchanged is offered. The
 * first invitation is stored as a CoopInvite. Picking the same actor again by nickname is refused
 * with a toast.
 */
package cn.valtetor.action.coop

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.invite.leader.ActorInvitedActivity
import cn.valtetor.action.ui.cooperation.consociation.invite.search.NicknameSearchActivity
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.Backend
import stubserver.CircleApi
import stubserver.CircleGroup
import stubserver.CircleMember
import stubserver.User

/** A leader invites actors of his circle, in the list or by nickname. */
class InviteActorsTest : CoopTest() {

    private fun groupOf(lead: stubserver.User, vararg members: stubserver.User) = synchronized(Backend.store) {
        val d = CircleApi.data(Backend.store)
        // nextCode is read and then advanced, so each group built here gets a new code.
        val g = CircleGroup(UUID.randomUUID().toString(), (d.nextCode++).toString(), lead.userNo, "杭州", "老周的招募圈")
        g.type = 2
        d.groups[g.groupId] = g
        d.members.add(CircleMember(g.groupId, lead.userNo, 1))
        members.forEach { d.members.add(CircleMember(g.groupId, it.userNo, 4)) }
    }

    @Test
    fun leaderInvitesActors() {
        val lead = loginAs(2)
        val req = requirement(crew(), type = 2, role = "书童")
        leadApply(req, lead)
        val he = user("13600000001", 4, "小张")
        // Setting her sex to 1 keeps her out of a list filtered by sex "0", which is why only one
        // row is expected.
        val she = user("13600000002", 4, "小美").also { synchronized(Backend.store) { it.sex = 1 } }
        groupOf(lead, he, she)
        val a = open(ActorInvitedActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId, "sex" to "0"))
        val list = a.findViewById<RecyclerView>(R.id.rcRecycler)
        until { rows(list) == 1 }
        // The send button stays disabled until an actor is ticked.
        assertFalse(a.findViewById<View>(R.id.tvBottomComplete).isEnabled)
        row(list, 0).findViewById<View>(R.id.ivSelect).performClick()
        assertTrue(a.findViewById<View>(R.id.tvBottomComplete).isEnabled)
        a.findViewById<View>(R.id.tvBottomComplete).performClick()
        until { lastToast() == "发送邀请成功" }
        // Exactly one invite was stored, and it is for him.
        assertEquals(listOf(he.userNo), coopData { invites.map { it.userNo } })

        // By nickname; someone already invited is refused.
        val s = open(NicknameSearchActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId, "sex" to "0"))
        s.findViewById<EditText>(R.id.etName).setText("小张")
        val found = s.findViewById<RecyclerView>(R.id.rlvList)
        until { rows(found) == 1 }
        row(found, 0).findViewById<View>(R.id.ivSelect).performClick()
        s.findViewById<View>(R.id.tvBottomComplete).performClick()
        until { lastToast() == "所选演员已邀请或已报名" }
    }
}
