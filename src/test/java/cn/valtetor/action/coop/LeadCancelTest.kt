/*
 * Tests a leader withdrawing his own application, with the server's answer driving the screen.
 * With status 0 and no hires, the withdrawal finishes the screen and sets the application status
 * to 3. Once an actor has been hired through him, the server refuses and the screen stays open
 * with the reason in a toast.
 */
package cn.valtetor.action.coop

import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadCancelActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** A leader withdraws his own application (LeadCancelActivity). */
class LeadCancelTest : CoopTest() {

    @Test
    fun leaderWithdrawsOwnApplication() {
        val lead = loginAs(2)
        val req = requirement(crew())
        val la = leadApply(req, lead, people = 5, cut = 20, status = 0)
        val a = open(LeadCancelActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId))
        // The count and the cut come from leadApply's people = 5 and cut = 20, shown as 5人 and
        // 20元.
        until { a.findViewById<TextView>(R.id.tvApplyCount).text.toString() == "申请人数: 5人" }
        assertEquals("提成金额: 20元", a.findViewById<TextView>(R.id.tvApplyRate).text.toString())
        a.findViewById<View>(R.id.tvCancel).performClick()
        until { a.isFinishing }
        assertEquals("取消成功", lastToast())
        assertEquals(3, crewData { la.status })
    }

    /** The server refuses a leader who already has hired actors: the screen stays, with the reason. */
    @Test
    fun leaderWithHiredActorsCannotWithdraw() {
        val lead = loginAs(2)
        val req = requirement(crew())
        leadApply(req, lead)
        hired(req, user("13600000001", 4, "小张"), lead)
        val a = open(LeadCancelActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId))
        // Waiting for any count text makes sure the screen has loaded before the click.
        until { a.findViewById<TextView>(R.id.tvApplyCount).text.isNotEmpty() }
        a.findViewById<View>(R.id.tvCancel).performClick()
        until { lastToast() == "已有录用的演员，不能撤回" }
        assertFalse(a.isFinishing)
    }
}
