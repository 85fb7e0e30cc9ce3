/*
 * Drives the screen listing a director's playbills against the server. Three crews are seeded. The
 * test then sets another crew as current, wraps one after its warning, opens one for editing and
 * leaves, checking the list, the server and the returned result at each step.
 */
package cn.valtetor.action.bill

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.myplaybill.current.CurrentBillActivity
import cn.valtetor.action.ui.myplaybill.edit.BillEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A director's playbills: the active ones and the wrapped ones, set the current one, mark one wrapped. */
class MyBillsTest : BillTest() {

    private fun names(a: Activity, frame: Int) = billNames(a, frame)

    /**
     * Fails unless exactly one active row carries the name.
     */
    private fun row(a: Activity, name: String): View {
        val rv = a.findViewById<View>(R.id.flActiveBill).findViewById<RecyclerView>(R.id.rvList)
        return rows(rv).drop(1).single { it.findViewById<TextView>(R.id.myBillNameTv).text == name }
    }

    @Test
    fun aDirectorManagesThePlaybills() {
        val director = director()
        // createTime fixes the order, and schedule 3 makes 琅琊榜 a wrapped playbill, so two active
        // playbills and one wrapped one are expected.
        crew(director, "少年歌行") { isCurrent = 1; createTime = 1000 }
        val second = crew(director, "风起洛阳") { createTime = 2000 }
        crew(director, "琅琊榜") { schedule = 3; createTime = 3000 }
        val a = open(CurrentBillActivity::class.java)
        // The lists fill from the server asynchronously, so the test waits for both counts before
        // asserting.
        waitFor { names(a, R.id.flActiveBill).size == 2 && names(a, R.id.flCompleteBill).size == 1 }
        assertEquals(listOf("少年歌行", "风起洛阳"), names(a, R.id.flActiveBill))
        assertEquals(listOf("琅琊榜"), names(a, R.id.flCompleteBill))
        // 60 comes from the shootCycle that crew() gives every crew.
        assertEquals("拍摄周期: 60 天", row(a, "风起洛阳").findViewById<TextView>(R.id.myBillDurationTv).text)

        // 设为当前剧目
        click(row(a, "风起洛阳"), R.id.tvCurrentBill)
        waitFor { names(a, R.id.flActiveBill)[0] == "风起洛阳" }
        assertTrue(row(a, "风起洛阳").findViewById<View>(R.id.myBillIsCurrCb).isSelected)
        // Of the two active crews on the server, one flag is cleared and one is set, so a single
        // current playbill remains.
        assertEquals(listOf(0, 1), server { crews.values.filter { it.schedule != 3 }.map { it.isCurrent } })

        // 杀青: after the warning, the playbill moves to the wrapped ones
        click(row(a, "少年歌行"), R.id.myBillDelLL)
        // The latest dialog is the warning, and its confirm sends the wrap to the server.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPositive).performClick()
        waitFor { names(a, R.id.flCompleteBill).size == 2 }
        assertEquals(listOf("风起洛阳"), names(a, R.id.flActiveBill))

        // an active playbill opens for editing
        row(a, "风起洛阳").performClick()
        val edit = shadowOf(a).nextStartedActivity
        assertEquals(BillEditActivity::class.java.name, edit.component!!.className)
        assertEquals(second.crewId, edit.getStringExtra(IntentKey.CREW_ID))

        // back to the home screen, which hears that the current playbill changed
        a.onBackPressed()
        // Leaving reports RESULT_OK with IS_CURRENT set, because the current playbill changed
        // during the visit.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(shadowOf(a).resultIntent.getBooleanExtra(IntentKey.IS_CURRENT, false))
    }
}
