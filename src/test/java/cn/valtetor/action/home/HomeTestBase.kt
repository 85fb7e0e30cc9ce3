package cn.valtetor.action.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.support.AppTest
import cn.valtetor.action.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.Backend
import stubserver.Crew
import stubserver.CrewApi
import stubserver.User
import java.time.Duration

/** Helpers of the home tests: screens opened with the app's extras, rows of a list, the next screen started. */
abstract class HomeTestBase : AppTest() {

    private val controllers = ArrayList<ActivityController<MainActivity>>()

    /** Home screens are closed (they unregister from EventBus and stop locating) and the location settings cleared. */
    @After
    fun closeHome() {
        controllers.forEach { it.pause().stop().destroy() }
        System.clearProperty("amap.location.city")
        System.clearProperty("amap.location.error")
    }

    /** MainActivity as LoginActivity opens it (no extras; the stored session). */
    fun home(): MainActivity {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        controllers.add(c)
        return c.get()
    }

    /** The crew list of the home screen's top or bottom container. */
    fun list(main: MainActivity, container: Int): RecyclerView =
        main.supportFragmentManager.findFragmentById(container)!!.view!!.findViewById(R.id.rvCrewList)

    fun names(main: MainActivity, container: Int): List<String> = rows(list(main, container)).map { text(it, R.id.playBillNameTv) }

    fun crew(director: User, name: String, city: String): Crew = CrewApi.addCrew(Backend.store, director.userNo, name) {
        shootAddress = city; crewTheme = "古装"; crewType = 1; bootTime = "2024-05-01"; shootCycle = 30
    }

    /** Pulls the home lists down: the app refreshes them half a second later. */
    fun pullToRefresh(main: MainActivity) {
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.indexRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    fun director(): User = Backend.addUser("13900000009", "pass1234", 1, "王导")

    fun <T> server(block: () -> T): T = synchronized(Backend.store) { block() }

    fun <A : Activity> open(cls: Class<A>, extras: Bundle = Bundle()): A =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtras(extras)).setup().get()

    /** The intent [a] started last, which must open [cls]. */
    fun started(a: Activity, cls: Class<*>): Intent {
        val i = shadowOf(a).nextStartedActivity
        assertNotNull("nothing was started", i)
        assertEquals(cls.name, i.component!!.className)
        return i
    }

    /** Opens the screen [a] started last, with the extras it was given. */
    fun <A : Activity> follow(a: Activity, cls: Class<A>): A = Robolectric.buildActivity(cls, started(a, cls)).setup().get()

    /** The rows a RecyclerView shows (laid out on a phone-sized screen). */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()

    fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

    fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
    }
}
