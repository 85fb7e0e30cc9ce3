package cn.valtetor.action.bill

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.support.AppTest
import com.bigkoo.pickerview.lib.WheelView
import com.yanzhenjie.album.ui.AlbumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Backend
import stubserver.Crew
import stubserver.CrewApi
import stubserver.CrewData
import stubserver.Requirement
import stubserver.User
import java.io.File
import java.io.FileOutputStream

/**
 * Helpers of the playbill tests: a director's session and crews on the server, screens opened with the
 * app's extras, the screens they start followed (and their results handed back), taps on rows and pickers.
 */
abstract class BillTest : AppTest() {

    fun <T> server(block: CrewData.() -> T): T = synchronized(Backend.store) { CrewApi.data(Backend.store).block() }

    /** A director (user type 1), logged in the way the app stores a session. */
    fun director(): User = loginAs(1).also { synchronized(Backend.store) { it.realName = "王导" } }

    fun crew(director: User, name: String = "长安十二时辰", init: Crew.() -> Unit = {}): Crew =
        CrewApi.addCrew(Backend.store, director.userNo, name) {
            crewImage = Backend.ossUrl("crew/poster.png"); crewTheme = "古装"; crewType = 1; bootTime = "2030-05-01"
            shootCycle = 60; schedule = 1; shootAddress = "杭州市"; crewAbout = "一部古装剧"
            init()
        }

    fun temporary(c: Crew, people: Int = 5, setTime: Long = System.currentTimeMillis()): Requirement =
        CrewApi.addRequirement(Backend.store, c.crewId, 1) { peopleNum = people; collectiveAddress = "横店东门"; this.setTime = setTime }

    fun user(phone: String, type: Int, nickname: String): User =
        Backend.addUser(phone, "pass1234", type, nickname).also { synchronized(Backend.store) { it.idCard = "330102199001011234"; it.age = 25 } }

    fun <A : Activity> open(cls: Class<A>, extras: Bundle = Bundle()): A =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtras(extras)).setup().get()

    /** Opens the screen [a] started last (with or without a request code), with the intent it was given. */
    fun <A : Activity> follow(a: Activity, cls: Class<A>): A {
        val forResult = shadowOf(a).peekNextStartedActivityForResult()
        val i = forResult?.intent ?: shadowOf(a).peekNextStartedActivity()
        assertNotNull("nothing was started", i)
        assertEquals(cls.name, i.component!!.className)
        return Robolectric.buildActivity(cls, i).setup().get()
    }

    /** Hands the result [child] finished with back to [parent], which started it for a result. */
    fun answer(parent: Activity, child: Activity) {
        val started = shadowOf(parent).nextStartedActivityForResult
        assertNotNull("nothing was started for a result", started)
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()

    fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

    fun type(a: Activity, id: Int, value: String) = a.findViewById<TextView>(id).setText(value)

    /** The row views of a list (after a layout pass). */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, 6000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun rows(a: Activity, id: Int): List<View> = rows(a.findViewById<RecyclerView>(id))

    /** The playbill names in the list of [frame] of 我的剧目 (its first row is the list's title). */
    fun billNames(a: Activity, frame: Int): List<String> {
        val rv = a.findViewById<View>(frame).findViewById<RecyclerView>(R.id.rvList) ?: return emptyList()
        return rows(rv).drop(1).map { it.findViewById<TextView>(R.id.myBillNameTv).text.toString() }
    }

    /** The "确定" of the picker shown over [a]. */
    fun pickerSave(a: Activity) = a.findViewById<View>(R.id.optionSpickerSave).performClick()

    /** Wheel [i] of the options picker shown over [a]. */
    fun wheel(a: Activity, i: Int): WheelView = a.findViewById<ViewGroup>(R.id.optionspicker).getChildAt(i) as WheelView

    /** A picture in the device's shared Pictures folder, where the album finds it. */
    fun pictureOnDevice(name: String = "poster.png"): File {
        val dir = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val f = File(dir, name)
        val bmp = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.BLUE)
        FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f
    }

    /** In the album [a] opened: the first picture (after the camera cell) ticked, then 完成. */
    fun pickFirstPicture(a: Activity) {
        val album = follow(a, AlbumActivity::class.java)
        val root = album.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val grid = root.getChildAt(1) as GridView
        grid.performItemClick(null, 1, 1)
        ((root.getChildAt(0) as ViewGroup).getChildAt(2)).performClick()
    }
}
