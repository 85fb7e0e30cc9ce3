/*
 * Robolectric tests of the director's screens after a shoot: a leader's temporary crew asking to
 * wrap up, with a rating and the final confirmation, and a professional order that continues with
 * a new day or has its continuation edited. Each test seeds the stub backend with a director, a
 * requirement and hired orders, then brings the orders through sign-in and a wrap-up request. It
 * opens the first screen with the recruit extras and uses follow to open each next screen with the
 * intent the app started. Results are checked in the store under its lock.
 */
package cn.valtetor.action.crew

import android.app.Activity
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.agree.DirectorAgreeFinishActivity
import cn.valtetor.action.ui.crew.evendrama.DirectorEvenTheDramaActivity
import cn.valtetor.action.ui.crew.sign.pro.DirectorSignProfessionalActivity
import cn.valtetor.action.ui.crew.sign.tem.DirectorSignTemporaryActivity
import cn.valtetor.action.ui.crew.wrapup.pro.DirectorWrapUpProActivity
import cn.valtetor.action.ui.crew.wrapup.tem.DirectorWrapUpTemporaryActivity
import cn.valtetor.action.ui.detail.director.signpro.state.StateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import stubserver.Backend
import stubserver.CrewApi
import stubserver.ProfileApi

/** Following a shoot, wrap-ups, ratings and the continuation of an order. */
class DirectorShootTest : CrewTest() {

    /**
     * Two actors hired under one leader who leads 2 people, both signed in and both asking to wrap
     * up.
     */
    @Test
    fun aTemporaryShootPerLeaderAndALeadersWrapUpRequest() {
        val director = loginAs(1)
        val r = temporary(crew(director), people = 2)
        val leader = user("13900000002", 2, "协拍乙")
        leads(r, leader, 2)
        val actor1 = user("13900000006", 4, "临演一")
        val o1 = hired(r, actor1, leader)
        val o2 = hired(r, user("13900000007", 4, "临演二"), leader)
        // Both orders must reach the wrap-up request before the screens open, because the leader's
        // page waits for llFinishApply to show.
        signedIn(o1); signedIn(o2); wrapUpAsked(o1); wrapUpAsked(o2)

        val a = open(DirectorSignTemporaryActivity::class.java, recruitExtras(r))
        // The temporary sign list has one row per leader, so the two actors give one row.
        // tvSignNum counts both actors, and tvAllNum shows the people = 2 given to temporary.
        waitFor { list(a, R.id.rvList).adapter!!.itemCount == 1 }
        assertEquals("2", text(a, R.id.tvSignNum))
        assertEquals("/ 2", text(a, R.id.tvAllNum))
        rows(list(a, R.id.rvList))[0].performClick()
        val b = follow(a, DirectorWrapUpTemporaryActivity::class.java)
        // The nickname is checked as well, so the wait ends only once this leader's data has
        // loaded and not just the layout.
        waitFor { b.findViewById<View>(R.id.llFinishApply).visibility == View.VISIBLE && text(b, R.id.tvBasicNickname) == "协拍乙" }
        assertEquals("共计: ¥300 / 工", text(b, R.id.wrap_actor_salary_tv))

        click(b, R.id.llFinishApply)
        val c = follow(b, DirectorAgreeFinishActivity::class.java)
        assertEquals("2", text(c, R.id.tvSign))
        // rate the first actor: satisfied
        click(rows(list(c, R.id.rvList))[0], R.id.llSatisfaction)
        // The rating dialog is the latest shown dialog. Its positive choice sends the rating,
        // which lands in the actor's profile as the single value 5.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.evaluate_positive_tv).performClick()
        waitFor { lastToast() == "评价成功" }
        // This is read under the same store lock that server takes, so the list is not read while
        // the backend changes it.
        assertEquals(listOf(5), synchronized(Backend.store) { ProfileApi.data(Backend.store).profile(actor1.userNo).ratings.toList() })

        click(c, R.id.tvApplyConfirm)
        // The orders are checked only after the screen has finished. That is when the confirmation
        // has completed, and both orders then have state 3 and the requirement has schedule type
        // "3".
        waitFor { c.isFinishing }
        assertEquals(listOf(3, 3), server { listOf(o1.state, o2.state) })
        assertEquals("3", server { CrewApi.scheduleType(this, r) })
    }

    /**
     * A professional order that has signed in and asked to wrap up is continued with a new
     * gathering day.
     */
    @Test
    fun aProfessionalShootContinuedWithANewDay() {
        val director = loginAs(1)
        val r = role(crew(director))
        val o = hired(r, user("13900000005", 3, "演员戊"))
        signedIn(o)
        wrapUpAsked(o)
        // The ORDER_ID extra points the screen at this order. sign_finish_ll only shows once the
        // order has loaded in its wrap-up stage.
        val a = open(DirectorSignProfessionalActivity::class.java, recruitExtras(r).apply { putString(IntentKey.ORDER_ID, o.orderId) })
        waitFor { a.findViewById<View>(R.id.sign_finish_ll).visibility == View.VISIBLE }
        assertEquals(3, a.findViewById<TabLayout>(R.id.sign_tab).tabCount)
        click(a, R.id.sign_finish_ll)

        val b = follow(a, DirectorWrapUpProActivity::class.java)
        assertEquals("演员戊", text(b, R.id.tvWrapName))
        assertTrue(text(b, R.id.wrap_up_finish_time_tv).isNotEmpty())
        // This turns the continuation on, and confirming then requires a gathering time and a
        // place.
        click(b, R.id.ivIsContinue)
        // a gathering time from the picker, and a place
        click(b, R.id.llSelectTime)
        // Saving the picker without moving it takes the option it starts on as the gathering time.
        b.findViewById<TextView>(R.id.optionSpickerSave).performClick()
        b.findViewById<EditText>(R.id.etGatherSpace).setText("横店北门")
        click(b, R.id.tvWrapSure)
        waitFor { lastToast() == "确认成功" }
        // Continuing adds a second day holding the typed address and puts the order back to state
        // 1.
        server {
            assertEquals(2, o.days.size)
            assertEquals("横店北门", o.days[1].collectiveAddress)
            assertEquals(1, o.state)
        }
    }

    /**
     * The same continuation, confirmed with no gathering time picked.
     */
    @Test
    fun aContinuationNeedsAGatheringTime() {
        val director = loginAs(1)
        val r = role(crew(director))
        val o = hired(r, user("13900000005", 3, "演员戊"))
        signedIn(o)
        wrapUpAsked(o)
        val a = open(DirectorSignProfessionalActivity::class.java, recruitExtras(r).apply { putString(IntentKey.ORDER_ID, o.orderId) })
        waitFor { a.findViewById<View>(R.id.sign_finish_ll).visibility == View.VISIBLE }
        click(a, R.id.sign_finish_ll)
        val b = follow(a, DirectorWrapUpProActivity::class.java)
        click(b, R.id.ivIsContinue)
        click(b, R.id.tvWrapSure)
        // The screen refuses with a toast, and the order in the store keeps state 4.
        waitFor { lastToast() == "请选择集合时间" }
        assertEquals(4, server { o.state })
    }

    /**
     * The director edits a hired order's continuation, setting a new place and adding pictures in
     * two picks.
     */
    @Test
    fun theDirectorEditsAnOrdersContinuation() {
        val director = loginAs(1)
        val r = role(crew(director))
        val o = hired(r, user("13900000005", 3, "演员戊"))
        val a = open(DirectorSignProfessionalActivity::class.java, recruitExtras(r).apply { putString(IntentKey.ORDER_ID, o.orderId) })
        // This is a lambda so that each call finds the StateFragment again, since the pager's
        // fragments and their views may appear only after loading. It picks the page whose
        // ACTOR_STATE argument is 1.
        val page = { a.supportFragmentManager.fragments.filterIsInstance<StateFragment>().firstOrNull { it.arguments!!.getInt(IntentKey.ACTOR_STATE) == 1 }?.view }
        waitFor { page()?.findViewById<View>(R.id.tvEditEven)?.visibility == View.VISIBLE }
        assertEquals("演员戊", text(rows(page()!!.findViewById(R.id.rvActor))[0], R.id.sign_name_tv))
        click(page()!!, R.id.tvEditEven)

        val b = follow(a, DirectorEvenTheDramaActivity::class.java)
        b.findViewById<EditText>(R.id.etEvenSpace).setText("横店南门")
        // two script pictures, then three more: the second pick adds to the first
        for (names in listOf(listOf("a", "b"), listOf("c", "d", "e"))) {
            click(b, R.id.llEvenImage)
            // The picker's result is handed back as an activity result packed by PictureSelector.
            // Each file is written with one byte so its path exists.
            shadowOf(b).receiveResult(shadowOf(b).nextStartedActivityForResult.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(
                names.map { LocalMedia(File(app.cacheDir, "$it.png").apply { writeBytes(byteArrayOf(1)) }.path, 1) }))
        }
        click(b, R.id.tvComplete)
        waitFor { b.isFinishing }
        assertEquals("横店南门", server { o.days.last().collectiveAddress })
        // characterScript is a comma-joined list. Five entries show the second pick of three was
        // added to the first two rather than replacing them.
        assertEquals(5, server { o.days.last().characterScript }!!.split(",").size)
    }
}
