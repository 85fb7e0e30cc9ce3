/*
 * Tests of the global circle and theme search, reached from the toolbar of MyCircleActivity, along
 * with the more-themes list for a keyword, the saved history and the theme page. enter() types a
 * keyword and sends an Enter key-up to submit the search. The test then follows each result row to
 * the screen it starts and checks the extras that screen receives.
 */
package cn.valtetor.action.circle

import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.groupjoin.GroupJoinActivity
import cn.valtetor.action.ui.circle.home.CircleHomeActivity
import cn.valtetor.action.ui.circle.more.SearchMoreActivity
import cn.valtetor.action.ui.circle.mycircle.MyCircleActivity
import cn.valtetor.action.ui.circle.search.CircleSearchActivity
import cn.valtetor.action.ui.circle.theme.ThemeJoinActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The global search of circles and themes from the circle list, the "more" lists, a theme found. */
class SearchTest : CircleTest() {

    private fun enter(et: EditText, text: String) {
        et.setText(text)
        // Only a key-up event is sent, and the search screen is expected to run the search on it.
        et.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    }

    @Test
    fun searchCirclesAndThemes() {
        val me = loginAs(4)
        val owner = user("13900000002", nickname = "圈主乙")
        val joined = circle(owner, "读书会")
        join(joined, me)
        val other = circle(owner, "读书角")
        val t = theme(joined, owner, "读书笔记分享")

        val list = open(MyCircleActivity::class.java)
        list.findViewById<View>(R.id.toolbar_right_iv).performClick()
        // The started intent may carry no extras, in which case an empty bundle is used.
        val a = open(CircleSearchActivity::class.java, nextStarted(list)!!.extras ?: bundle())
        val et = a.findViewById<EditText>(R.id.etSearchContent)
        // An empty keyword produces only a toast and no search.
        enter(et, "")
        assertEquals("请输入关键词", lastToast())

        enter(et, "读书")
        val groups = a.findViewById<RecyclerView>(R.id.rvGroup)
        val themes = a.findViewById<RecyclerView>(R.id.rvTheme)
        // The results panel becomes visible once results arrive, and both lists are read after
        // that.
        waitFor { a.findViewById<View>(R.id.nsvScroll).visibility == View.VISIBLE }
        assertTrue(texts(groups).containsAll(listOf("读书会", "读书角")))
        assertTrue(texts(themes).contains("读书笔记分享"))

        // A circle the user belongs to opens its home, while one the user has not joined opens the
        // join preview with its group id.
        rowWith(groups, "读书会").performClick()
        assertEquals(CircleHomeActivity::class.java.name, nextStarted(a)!!.component!!.className)
        rowWith(groups, "读书角").performClick()
        val preview = nextStarted(a)!!
        assertEquals(GroupJoinActivity::class.java.name, preview.component!!.className)
        assertEquals(other.groupId, preview.getStringExtra(IntentKey.GROUP_ID))
        rowWith(themes, "读书笔记分享").performClick()
        val theme = nextStarted(a)!!
        assertEquals(t.id, theme.getStringExtra(IntentKey.THEME_ID))

        a.findViewById<View>(R.id.tvThemeMore).performClick()
        val more = nextStarted(a)!!
        // LIST_TYPE 1 selects themes in the more list, and the keyword is passed along with it.
        assertEquals(listOf(1, "读书"), listOf(more.getIntExtra(IntentKey.LIST_TYPE, -1), more.getStringExtra(IntentKey.KEY_WORD)))
        val m = open(SearchMoreActivity::class.java, more.extras!!)
        waitFor { texts(m.findViewById(R.id.rvMoreList)).contains("读书笔记分享") }
        assertEquals("相关主题", m.findViewById<TextView>(R.id.tvMoreType).text.toString())

        // the word is kept as history for the next search
        val again = open(CircleSearchActivity::class.java)
        // A fresh search screen lists the earlier keyword in its history, so the history outlives
        // the first search activity.
        assertTrue(texts(again.findViewById(R.id.rvHistory)).contains("读书"))

        val j = open(ThemeJoinActivity::class.java, theme.extras!!)
        waitFor { j.findViewById<TextView>(R.id.tvThemeContent).text.toString() == "读书笔记分享" }
        // The theme page links to its circle through the circle's group id.
        j.findViewById<View>(R.id.llThemeGroup).performClick()
        assertEquals(joined.groupId, nextStarted(j)!!.getStringExtra(IntentKey.GROUP_ID))
    }
}
