package cn.valtetor.action.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.valtetor.action.support.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Backend

/** Helpers of the home tests: screens opened with the app's extras, rows of a list, the next screen started. */
abstract class HomeTestBase : AppTest() {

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
