/*
 * End-to-end tests of previews in a recruit circle. The owner publishes text, which the server
 * stores as a theme of type 4. A member then pre-registers on a row, and the owner lists who
 * registered and sends them a push notice. Screens opened for a result are chained: the test takes
 * the intent from nextStartedActivityForResult and opens the target with its extras. It then
 * passes the target's result code and intent back through receiveResult, so the list reloads as it
 * would on device.
 */
package cn.valtetor.action.circle

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.foreshow.ForeShowActivity
import cn.valtetor.action.ui.circle.foreshow.ForeShowInfoActivity
import cn.valtetor.action.ui.circle.foreshow.ForeShowMemberActivity
import cn.valtetor.action.ui.circle.foreshow.ForeShowNoticeActivity
import cn.valtetor.action.ui.circle.home.ThemeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Previews: publish one, pre-register, see who registered, notify them. */
class ForeShowTest : CircleTest() {

    @Test
    fun ownerPublishesAPreview() {
        val me = loginAs(2)
        val g = circle(me, "群演圈", type = 2)
        val list = open(ForeShowActivity::class.java, bundle(IntentKey.GROUP_INFO to info(g, me.userNo)))
        // The publish button is visible to the owner, while a member sees it GONE, as
        // memberPreRegisters checks.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.toolbar_right_tv).visibility)
        list.findViewById<View>(R.id.toolbar_right_tv).performClick()
        val start = shadowOf(list).nextStartedActivityForResult
        assertEquals(ForeShowInfoActivity::class.java.name, start.intent.component!!.className)

        val a = open(ForeShowInfoActivity::class.java, start.intent.extras!!)
        a.findViewById<EditText>(R.id.etCrewAbout).setText("周六横店拍摄，招群演")
        // The counter shows the typed length over a limit of 1000, with punctuation counted. Six
        // characters, one comma and three characters give 10.
        assertEquals("10/1000(含标点符号)", a.findViewById<TextView>(R.id.tvNumber).text.toString())
        a.findViewById<View>(R.id.publishBillTv).performClick()
        waitFor { a.isFinishing }
        assertEquals("您已发布成功", lastToast())
        val t = server { themes.values.single() }
        // The one stored theme keeps the typed text and has type 4, the type the other tests seed
        // for previews.
        assertEquals(listOf("周六横店拍摄，招群演", 4), listOf(t.text, t.type))

        // Passing the publish screen's result back to the list is what makes the list reload and
        // show the new preview.
        shadowOf(list).receiveResult(start.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        waitFor { texts(list.findViewById(R.id.rvForeShow)).contains("周六横店拍摄，招群演") }
    }

    @Test
    fun memberPreRegisters() {
        val me = loginAs(4)
        val owner = user("13900000001", 2)
        val g = circle(owner, "群演圈", type = 2)
        join(g, me)
        val t = theme(g, owner, "周六拍摄", type = 4)
        val a = open(ForeShowActivity::class.java, bundle(IntentKey.GROUP_INFO to info(g, me.userNo)))
        val rv = a.findViewById<RecyclerView>(R.id.rvForeShow)
        assertEquals(View.GONE, a.findViewById<View>(R.id.toolbar_right_tv).visibility)
        // The register label appears once the list has loaded. Clicking it changes the row's label
        // to the registered one and records the member in the theme's applies.
        waitFor { texts(rv).contains("预报名") }
        rowWith(rv, "周六拍摄").findViewById<View>(R.id.tvPoreShow).performClick()
        waitFor { texts(rv).contains("已预报名") }
        assertTrue(server { t.applies.containsKey(me.userNo) })
    }

    @Test
    fun ownerSeesWhoRegisteredAndNotifiesThem() {
        val me = loginAs(2)
        val g = circle(me, "群演圈", type = 2)
        val actors = listOf(user("13900000003", nickname = "演员丙"), user("13900000004", nickname = "演员丁"))
        val t = theme(g, me, "周六拍摄", type = 4)
        // Each actor joins and is written straight into applies, keyed by user number with a
        // timestamp, so the list reads them as existing registrations.
        server { actors.forEach { join(g, it); t.applies[it.userNo] = System.currentTimeMillis() } }

        val list = open(ForeShowActivity::class.java, bundle(IntentKey.GROUP_INFO to info(g, me.userNo)))
        val rv = list.findViewById<RecyclerView>(R.id.rvForeShow)
        // The count of 2 comes from the two entries in applies.
        waitFor { texts(rv).contains("2人预报名") }
        // For the owner, the same tvPoreShow view opens the list of registered members instead of
        // registering.
        rowWith(rv, "周六拍摄").findViewById<View>(R.id.tvPoreShow).performClick()
        val members = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(t.id, members.getParcelableExtra<ThemeInfo>(IntentKey.CREAT_CIRCLE).theme_id)

        val m = open(ForeShowMemberActivity::class.java, members.extras!!)
        assertEquals("2人预报名", m.findViewById<TextView>(R.id.toolbar_title_tv).text.toString())
        assertTrue(texts(m.findViewById(R.id.rvRecycler)).containsAll(listOf("演员丙", "演员丁")))
        m.findViewById<View>(R.id.publishBillTv).performClick()
        val notice = nextStarted(m)!!
        // The notice screen receives the registered user numbers joined with commas, in the order
        // of the actors list.
        assertEquals(actors.joinToString(",") { it.userNo.toString() }, notice.getStringExtra(IntentKey.USER_NO))

        val n = open(ForeShowNoticeActivity::class.java, notice.extras!!)
        n.findViewById<EditText>(R.id.etCrewAbout).setText("周六早上7点集合")
        n.findViewById<View>(R.id.publishBillTv).performClick()
        waitFor { n.isFinishing }
        assertEquals("通知成功", lastToast())
        val push = server { pushes.single() }
        // Exactly one push goes out, addressed to both registered users and carrying the typed
        // notice.
        assertEquals(listOf(actors.map { it.userNo }, "周六早上7点集合"), listOf(push.userNos, push.content))
    }

    @Test
    fun noOneRegisteredYet() {
        val me = loginAs(2)
        val g = circle(me, "群演圈", type = 2)
        val t = theme(g, me, "周六拍摄", type = 4)
        // The theme goes under CREAT_CIRCLE, the key the list uses, and nobody is in its applies.
        val m = open(ForeShowMemberActivity::class.java, bundle(IntentKey.CREAT_CIRCLE to info(t, me.userNo)))
        m.findViewById<View>(R.id.publishBillTv).performClick()
        assertEquals("无人预报名", lastToast())
        // With nobody registered the button only shows a toast: no screen is started and the
        // result stays cancelled.
        assertEquals(null, nextStarted(m))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(m).resultCode)
    }
}
