/*
 * Tests how a director pays for wrapped-up work and reads it back: picking the day's recruitments
 * on the crew screen, signing and paying on the settle screen, one payee's breakdown and its
 * refusal, and the sheets of settled recruitments. wrappedUp leaves each order hired, signed in
 * and let go, so it is ready to be paid. Amounts are then checked on screen, in the wallets and in
 * the order records. sign plays the signature screen that the settle screen starts for a result,
 * then hands that result back by hand.
 */
package cn.valtetor.action.crew

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.crew.FilmDetailActivity
import cn.valtetor.action.ui.crew.hassettled.pro.DirectorSettledProfessionalActivity
import cn.valtetor.action.ui.crew.hassettled.tem.DirectorSettledTemporaryActivity
import cn.valtetor.action.ui.crew.salary.leader.DirectorLeaderSalaryActivity
import cn.valtetor.action.ui.crew.salary.professional.DirectorProfessionalSalaryActivity
import cn.valtetor.action.ui.crew.settle.DirectorSettleActivity
import cn.valtetor.action.ui.crew.settle.signature.DirectorSignatureActivity
import cn.valtetor.action.ui.crew.settle.success.PaySuccessActivity
import cn.valtetor.action.ui.crew.state.RecruitListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.Backend
import stubserver.WalletApi

/** Paying for wrapped-up recruitments, one payee's breakdown and refusal, settled sheets. */
class DirectorSettleTest : CrewTest() {

    /** Draws a stroke on the signature screen [settle] started and saves it; the signature's path comes back. */
    private fun sign(settle: Activity) {
        // The settle screen starts the signature screen for a result. Its intent is reused both to
        // build that screen and to return the result to the matching request.
        val i = shadowOf(settle).nextStartedActivityForResult
        val s = Robolectric.buildActivity(DirectorSignatureActivity::class.java, i.intent).setup().get()
        val pad = s.findViewById<View>(R.id.dvDraw)
        // A down, a move and an up at rising event times draw one stroke from (10,10) to
        // (200,150), so the pad has something to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200f, 150f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200f, 150f, 0))
        // Next saves the drawing and finishes the signature screen; waiting for that makes sure
        // the result is set before it is read.
        click(s, R.id.tvNext)
        waitFor { s.isFinishing }
        // in a vertically scrolling parent the pad is a square of the width it may take
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertEquals(300 to 300, pad.measuredWidth to pad.measuredHeight)
        // Activities built separately by Robolectric are not linked, so receiveResult feeds the
        // signature screen's result code and intent into the settle screen's onActivityResult.
        shadowOf(settle).receiveResult(i.intent, shadowOf(s).resultCode, shadowOf(s).resultIntent)
    }

    @Test
    fun theDirectorPaysForWrappedUpRecruitments() {
        val director = loginAs(1)
        val c = crew(director)
        // The temporary recruitment takes 2 people, both through the confirmed leader, so the
        // leader is one payee for two actors.
        val r = temporary(c, people = 2)
        val leader = user("13900000002", 2, "协拍乙")
        leads(r, leader, 2)
        wrappedUp(r, user("13900000006", 4, "临演一"), leader)
        wrappedUp(r, user("13900000007", 4, "临演二"), leader)
        val role = role(c)
        val pro = user("13900000005", 3, "演员戊")
        // The professional actor applies without a leader and is paid directly.
        wrappedUp(role, pro)

        // the crew's settle bar: select the day's rows, next
        val a = open(FilmDetailActivity::class.java, extras(IntentKey.CREW_ID to c.crewId, IntentKey.IS_MY to 1))
        waitFor { (a.findViewById<ViewPager>(R.id.film_page).adapter?.count ?: 0) == 1 && a.supportFragmentManager.fragments.any { it is RecruitListFragment && it.view != null } }
        // The settle bar shows because the crew screen is opened with IS_MY 1.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.film_bottom_ll).visibility)
        click(a, R.id.film_select_all_iv)
        click(a, R.id.film_next_step_tv)
        val b = follow(a, DirectorSettleActivity::class.java)
        waitFor { list(b, R.id.rvList).adapter!!.itemCount == 2 }
        // There are two payees, the leader and the professional actor. The total of 1100 is 2 ×
        // 150 for the leader's actors plus the role's 800.
        assertEquals("共2人", text(b, R.id.tvAllCount))
        assertEquals("1100", text(b, R.id.tvAllSalary))

        // an unsigned slot stops the payment
        click(b, R.id.tvCompleteButton)
        // Paying with a signature slot still unsigned only shows a toast.
        assertEquals("请完成签名", lastToast())
        // Tapping the pad of the second signature row starts the signature screen that sign then
        // plays.
        click(rows(list(b, R.id.rvSignature))[1], R.id.svDraw)
        sign(b)
        click(b, R.id.tvCompleteButton)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPositive).performClick()
        waitFor { b.isFinishing }
        val done = follow(b, PaySuccessActivity::class.java)
        assertEquals("1100", text(done, R.id.tvPaySalary))
        // The leader's wallet gets 2 × 150 = 300 and the actor's gets 800, which together make the
        // 1100 paid.
        assertEquals(300.0, synchronized(Backend.store) { WalletApi.balance(Backend.store, leader.userNo) }, 0.001)
        assertEquals(800.0, synchronized(Backend.store) { WalletApi.balance(Backend.store, pro.userNo) }, 0.001)
        // Every order is settled and keeps a non-empty signature.
        assertTrue(server { orders.all { it.settled && it.signature!!.isNotEmpty() } })
        // the leader's record of it, as the wallet's record screen reads it
        val record = synchronized(Backend.store) { WalletApi.data(Backend.store).records.first { it.userNo == leader.userNo } }
        // The record is fetched through the app's Retrofit service, with blockingFirst waiting for
        // the answer. Its sign_time must equal the first day's sign-in time of the leader's order.
        assertEquals(server { orders.first { it.leadUserNo == leader.userNo }.days[0].signTime },
            RetrofitClient.apiService.getCrewRecordInfo(record.relationId!!, leader.userNo).blockingFirst().context.sign_time)
    }

    @Test
    fun oneLeadersBreakdownAndRefusingIt() {
        val director = loginAs(1)
        val r = temporary(crew(director), people = 2)
        val leader = user("13900000002", 2, "协拍乙")
        leads(r, leader, 2)
        val o = wrappedUp(r, user("13900000006", 4, "临演一"), leader)
        // A subsidy of 50 goes on one order. The total becomes 150 + 50 + 150 = 350, and that
        // order's row gets the 补50 suffix.
        server { o.subsidy = 50 }
        wrappedUp(r, user("13900000007", 4, "临演二"), leader)
        val a = open(DirectorLeaderSalaryActivity::class.java, extras(IntentKey.ACTOR_REQUIRE_ID to r.requireId, IntentKey.USER_NO to leader.userNo))
        waitFor { list(a, R.id.rvSettleList).adapter!!.itemCount == 2 && text(a, R.id.tvBasicNickname) == "协拍乙" }
        assertEquals("共计: ¥350", text(a, R.id.tvSettleAllSalary))
        // Row 0 is the subsidised order.
        assertEquals("¥150/工 (补50)", text(rows(list(a, R.id.rvSettleList))[0], R.id.tvItemSalary))
        // Refusing finishes the screen with RESULT_OK and marks every order as refused.
        click(a, R.id.refuse)
        waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(server { orders.all { it.settleRefused } })
    }

    @Test
    fun aProfessionalActorsPay() {
        val director = loginAs(1)
        val r = role(crew(director))
        val pro = user("13900000005", 3, "演员戊")
        wrappedUp(r, pro)
        val a = open(DirectorProfessionalSalaryActivity::class.java, extras(IntentKey.ACTOR_REQUIRE_ID to r.requireId, IntentKey.USER_NO to pro.userNo))
        // 800 is the salary role() sets, and the subsidy row is visible for a professional actor
        // too.
        waitFor { text(a, R.id.tvSettleAllSalary) == "共计: ¥800" && text(a, R.id.tvBasicNickname) == "演员戊" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llSettleSubsidy).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the saved sheet is read back as a real PNG
    fun settledSheetsAndSavingOneAsAnImage() {
        val director = loginAs(1)
        val c = crew(director)
        val r = temporary(c, people = 1)
        val leader = user("13900000002", 2, "协拍乙")
        leads(r, leader, 1, rate = 30)
        val o = wrappedUp(r, user("13900000006", 4, "临演一"), leader)
        val role = role(c)
        val p = wrappedUp(role, user("13900000005", 3, "演员戊"))
        // Both orders are marked settled with a signature URL directly on the server, skipping the
        // payment screens.
        server { listOf(o, p).forEach { it.settled = true; it.signature = Backend.ossUrl("signature/a.png") } }

        val a = open(DirectorSettledTemporaryActivity::class.java, extras(IntentKey.ACTOR_REQUIRE_ID to r.requireId, IntentKey.SEX to 0))
        waitFor { list(a, R.id.rvList).adapter!!.itemCount == 2 }
        // The temporary sheet shows the salary of 150 on its first row.
        assertEquals("¥150", text(rows(list(a, R.id.rvList))[0], R.id.tvSalary))
        click(a, R.id.toolbar_right_tv)
        // The toolbar's right button saves the sheet as an image, and the test waits for the toast
        // that reports where it was saved.
        waitFor { lastToast()?.startsWith("图片保存在") == true }

        val b = open(DirectorSettledProfessionalActivity::class.java, extras(IntentKey.ACTOR_REQUIRE_ID to role.requireId))
        waitFor { list(b, R.id.rvList).adapter!!.itemCount == 2 }
        // The role's sheet shows its salary of 800 on the first row.
        assertEquals("¥800", text(rows(list(b, R.id.rvList))[0], R.id.tvSalary))
    }
}
