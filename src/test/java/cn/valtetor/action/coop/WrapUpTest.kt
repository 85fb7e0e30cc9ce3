/*
 * Checks the leader's wrap-up request for actors on set. The screen gets its actors as
 * ActorListByStatus rows in the LEAD_APPLY_LIST extra and shows how many there are. On
 * confirmation, each order's state becomes 4 in the stub server and the screen finishes with
 * RESULT_OK. When an order's actor has not signed in, the request is refused and the screen stays
 * open.
 */
package cn.valtetor.action.coop

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.ActorSignList
import cn.valtetor.action.ui.cooperation.consociation.knockoff.LeaderKnockOffActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.Order
import stubserver.User

/** A leader applies wrap-up for actors on set (LeaderKnockOffActivity). */
class WrapUpTest : CoopTest() {

    /**
     * Only the ids, numbers and creation time taken from the order and the actor tie the row to
     * the server data; every other argument is a fixed literal.
     */
    private fun listRow(o: Order, actor: User) = ActorListByStatus(0, "", o.actorApplyId, actor.nickname, o.orderId, "",
        200, 0, o.leadUserNo, 0, o.createTime.toString(), actor.userNo, arrayListOf(ActorSignList(0L, null, null, "")))

    @Test
    fun leaderAppliesWrapUpForActors() {
        val lead = loginAs(2)
        val req = requirement(crew())
        leadApply(req, lead)
        val u1 = user("13600000001", 4, "小张")
        val u2 = user("13600000002", 4, "小李")
        // signed = true marks the actor as signed in, which is the condition the second test
        // leaves out.
        val o1 = hired(req, u1, lead, signed = true)
        val o2 = hired(req, u2, lead, signed = true)
        val a = open(LeaderKnockOffActivity::class.java,
            bundle(IntentKey.LEAD_APPLY_LIST to arrayListOf(listRow(o1, u1), listRow(o2, u2))))
        // The count comes from the rows passed in the extra.
        assertEquals("确认人数: 2", a.findViewById<TextView>(R.id.tvConfirmCount).text.toString())
        a.findViewById<View>(R.id.tvCompleteButton).performClick()
        until { a.isFinishing }
        assertEquals("申请成功", lastToast())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // Both states are read inside crewData, after the request has gone through.
        assertEquals(listOf(4, 4), crewData { listOf(o1.state, o2.state) })
    }

    @Test
    fun wrapUpOfAnActorNotSignedInIsRefused() {
        val lead = loginAs(2)
        val req = requirement(crew())
        leadApply(req, lead)
        val u1 = user("13600000001", 4, "小张")
        // Without signed = true the actor is not signed in, so the wrap-up is refused.
        val o1 = hired(req, u1, lead)
        val a = open(LeaderKnockOffActivity::class.java, bundle(IntentKey.LEAD_APPLY_LIST to arrayListOf(listRow(o1, u1))))
        a.findViewById<View>(R.id.tvCompleteButton).performClick()
        until { lastToast() == "演员尚未签到" }
        assertFalse(a.isFinishing)
    }
}
