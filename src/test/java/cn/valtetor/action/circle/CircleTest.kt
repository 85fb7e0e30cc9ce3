package cn.valtetor.action.circle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.valtetor.action.support.AppTest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Backend
import stubserver.CircleApi
import stubserver.CircleData
import stubserver.CircleGroup
import stubserver.CircleMember
import stubserver.CircleTheme
import stubserver.User
import stubserver.gson
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.home.ThemeInfo
import java.util.UUID

/**
 * Circles on the server for the circle screens' tests, made the way insertGroup / insertGroupUser /
 * insertTheme make them, and small helpers to read the screens.
 */
abstract class CircleTest : AppTest() {

    fun <T> server(block: CircleData.() -> T): T = synchronized(Backend.store) { CircleApi.data(Backend.store).block() }

    fun user(phone: String, type: Int = 4, nickname: String = ""): User = Backend.addUser(phone, "pass1234", type, nickname)

    fun circle(owner: User, title: String, type: Int = 1, city: String = "杭州", about: String = "$title 的介绍"): CircleGroup = server {
        val g = CircleGroup(UUID.randomUUID().toString(), (nextCode++).toString(), owner.userNo, city, title)
        g.about = about
        g.type = type
        groups[g.groupId] = g
        members.add(CircleMember(g.groupId, owner.userNo, 1))
        g
    }

    fun join(g: CircleGroup, u: User, identity: Int = 4): CircleMember = server {
        CircleMember(g.groupId, u.userNo, identity).also { members.add(it) }
    }

    fun theme(g: CircleGroup, author: User, text: String, type: Int = 1, images: List<String> = emptyList()): CircleTheme = server {
        CircleTheme(UUID.randomUUID().toString(), g.groupId, author.userNo, text, images, type).also { themes[it.id] = it }
    }

    /** The circle as getGroupInfo hands it to [userNo] (the GROUP_INFO extra the screens pass on). */
    fun info(g: CircleGroup, userNo: Int): GroupInfo = synchronized(Backend.store) {
        gson.fromJson(gson.toJson(CircleApi.groupInfo(Backend.store, g, userNo)), GroupInfo::class.java)
    }

    /** The theme as getThemeList hands it to [userNo] (the THEME_INFO extra). */
    fun info(t: CircleTheme, userNo: Int): ThemeInfo = synchronized(Backend.store) {
        gson.fromJson(gson.toJson(CircleApi.themeInfo(Backend.store, t, userNo)), ThemeInfo::class.java)
    }

    fun <A : Activity> open(cls: Class<A>, extras: Bundle = Bundle()): A =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtras(extras)).setup().get()

    fun bundle(vararg pairs: Pair<String, Any?>): Bundle = Bundle().apply {
        pairs.forEach { (k, v) ->
            when (v) {
                is String -> putString(k, v)
                is Int -> putInt(k, v)
                is Boolean -> putBoolean(k, v)
                is android.os.Parcelable -> putParcelable(k, v)
                null -> putString(k, null)
                else -> throw IllegalArgumentException("$k: $v")
            }
        }
    }

    /** The texts of the TextViews of the list's rows (all of them laid out). */
    fun texts(rv: RecyclerView): List<String> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 480, rv.measuredHeight)
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) out.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        for (i in 0 until rv.childCount) walk(rv.getChildAt(i))
        return out
    }

    /** The view of row [position] of the list, laid out. */
    fun row(rv: RecyclerView, position: Int): View {
        texts(rv)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The laid-out row of the list that shows [text]. */
    fun rowWith(rv: RecyclerView, text: String): View {
        texts(rv)
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val found = ArrayList<String>()
            fun walk(v: View) {
                if (v is TextView) found.add(v.text.toString())
                if (v is android.view.ViewGroup) for (j in 0 until v.childCount) walk(v.getChildAt(j))
            }
            walk(child)
            if (text in found) return child
        }
        throw AssertionError("no row shows $text: " + texts(rv))
    }

    fun nextStarted(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    /** A finger's tap on [v] (press and release in place), as the member rows need. */
    fun tap(v: View) {
        val t = android.os.SystemClock.uptimeMillis()
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5f, 5f, 0))
        v.performClick()
    }

    /** Clicks the view [id] of the dialog shown last. */
    fun dialogClick(id: Int) = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
}
