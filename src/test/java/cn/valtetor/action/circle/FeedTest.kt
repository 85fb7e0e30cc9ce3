/*
 * Tests a circle's home screen, opened by group id, through its theme feed. The feed loads fifty
 * themes first and fetches more when its scroll view reaches the bottom; a filter dialog narrows
 * it to the owner's themes. Row controls like, pre-register, open the author's profile and share,
 * either through the share dialog or as a poster whose QR image the server draws. For the owner,
 * the arrow menu pins or deletes a theme. Each action is checked on the server as well as on
 * screen, and a circle whose isShareTheme is 0 refuses sharing with a toast.
 */
package cn.valtetor.action.circle

import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.home.CircleHomeActivity
import cn.valtetor.action.ui.circle.share.CircleShareActivity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.CircleGroup

/** A circle's home: the theme feed, its filter and paging, and what a feed row does. */
class FeedTest : CircleTest() {

    private fun home(g: CircleGroup): CircleHomeActivity =
        open(CircleHomeActivity::class.java, bundle(IntentKey.GROUP_ID to g.groupId, "city" to "杭州"))

    private fun feed(a: CircleHomeActivity): RecyclerView = a.findViewById(R.id.circle_home_recycler_rv)

    @Test
    fun feedFilteredToTheOwnersThemesAndPagedIn() {
        val me = loginAs(4)
        val owner = user("13900000002", nickname = "圈主乙")
        val g = circle(owner, "读书会")
        join(g, me)
        theme(g, owner, "圈主说")
        // One owner theme and fifty member themes make 51. The first page should hold 50 of them.
        for (i in 1..50) theme(g, me, "成员说$i")

        val a = home(g)
        waitFor { feed(a).adapter?.itemCount == 50 }
        assertEquals("读书会", a.findViewById<TextView>(R.id.circle_home_title_tv).text.toString())
        val nsv = a.findViewById<NestedScrollView>(R.id.nsvCircleHome)
        // The window is measured and laid out at 480 by 800, so the scroll view has real heights
        // to scroll against.
        a.window.decorView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        a.window.decorView.layout(0, 0, 480, 800)
        // Scrolling to the child's height minus the viewport's reaches the bottom. That should
        // load the rest, taking the count from 50 to 51.
        nsv.scrollTo(0, nsv.getChildAt(0).measuredHeight - nsv.measuredHeight)
        waitFor { feed(a).adapter?.itemCount == 51 }
        assertTrue(texts(feed(a)).contains("圈主说"))

        a.findViewById<View>(R.id.tvFilter).performClick()
        // Choosing the owner's themes leaves only the one owner theme and renames the filter
        // label.
        dialogClick(R.id.tvHostTheme)
        waitFor { feed(a).adapter?.itemCount == 1 }
        assertTrue(texts(feed(a)).contains("圈主说"))
        assertEquals("圈主主题", a.findViewById<TextView>(R.id.tvFilterName).text.toString())
    }

    @Test
    fun likePreRegisterAndOpenTheAuthor() {
        val me = loginAs(4)
        val owner = user("13900000002", nickname = "圈主乙")
        val g = circle(owner, "读书会")
        join(g, me)
        val t = theme(g, owner, "周末读书", type = 4)
        val a = home(g)
        waitFor { texts(feed(a)).contains("周末读书") }

        rowWith(feed(a), "周末读书").findViewById<View>(R.id.home_zan_iv).performClick()
        // A like is stored on the server keyed by the user number. The row then shows either the
        // like text or the user's nickname.
        waitFor { server { t.likes.containsKey(me.userNo) } && texts(feed(a)).any { it.contains("觉得赞") || it == me.nickname } }
        rowWith(feed(a), "周末读书").findViewById<View>(R.id.home_fore_show_iv).performClick()
        waitFor { server { t.applies.containsKey(me.userNo) } }

        rowWith(feed(a), "周末读书").findViewById<View>(R.id.home_headpic_iv).performClick()
        assertEquals(owner.userNo, nextStarted(a)!!.getIntExtra(IntentKey.USER_NO, 0))
    }

    @Test
    fun shareAThemeWhereTheCircleAllowsIt() {
        val me = loginAs(4)
        val g = circle(user("13900000002"), "读书会")
        join(g, me)
        theme(g, me, "分享我")
        val a = home(g)
        // The share tap waits until the row exists and the member bar has its click listener.
        waitFor { texts(feed(a)).contains("分享我") && a.findViewById<View>(R.id.llHomeMember).hasOnClickListeners() }
        rowWith(feed(a), "分享我").findViewById<View>(R.id.home_share_iv).performClick()
        dialogClick(R.id.ll_share_wx)
        waitFor { lastToast() == "分享成功" }
        val share = UMShareAPI.get(a).shares.last()
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform)
        // Shares made through the share API are recorded, and the last one must be a WeChat web
        // link ending with the group id.
        assertTrue(share.web.toUrl().endsWith(g.groupId))

        rowWith(feed(a), "分享我").findViewById<View>(R.id.home_share_iv).performClick()
        dialogClick(R.id.ll_share_poster)
        val poster = nextStarted(a)!!
        assertEquals(CircleShareActivity::class.java.name, poster.component!!.className)
        assertEquals(g.groupId, poster.getStringExtra(IntentKey.GROUP_ID))
        // the poster shows the circle's QR code, drawn by the server
        val qr = open(CircleShareActivity::class.java, poster.extras!!).findViewById<android.widget.ImageView>(R.id.qcCode)
        // The poster's QR image is ready once it holds a bitmap 240 wide.
        waitFor { (qr.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.width == 240 }

        val closed = circle(user("13900000003"), "私密圈")
        join(closed, me)
        theme(closed, me, "不许分享")
        // Sharing is turned off for this circle before its home screen opens.
        server { closed.isShareTheme = 0 }
        val b = home(closed)
        waitFor { texts(feed(b)).contains("不许分享") && b.findViewById<View>(R.id.llHomeMember).hasOnClickListeners() }
        rowWith(feed(b), "不许分享").findViewById<View>(R.id.home_share_iv).performClick()
        // A refused share shows its toast at once, without a server round trip.
        assertEquals("您无权分享主题", lastToast())
    }

    @Test
    fun ownerPinsAndDeletesATheme() {
        val me = loginAs(4)
        val g = circle(me, "读书会")
        val old = theme(g, me, "旧主题")
        // Keeps the two themes from being created in the same millisecond, so their order before
        // pinning is not a tie.
        Thread.sleep(5)
        theme(g, me, "新主题")
        val a = home(g)
        waitFor { texts(feed(a)).contains("旧主题") }

        rowWith(feed(a), "旧主题").findViewById<View>(R.id.home_arrow_down_iv).performClick()
        dialogClick(R.id.llDialogTop)
        // Pinning sets a topTime above zero and moves the older theme above the newer one.
        waitFor { server { old.topTime > 0 } && texts(feed(a)).indexOf("旧主题") < texts(feed(a)).indexOf("新主题") }
        assertEquals(View.VISIBLE, rowWith(feed(a), "旧主题").findViewById<View>(R.id.home_top_iv).visibility)

        rowWith(feed(a), "旧主题").findViewById<View>(R.id.home_arrow_down_iv).performClick()
        dialogClick(R.id.llDialogDelete)
        waitFor { "旧主题" !in texts(feed(a)) }
        // Deleting removes the theme from the server's themes as well as from the feed.
        assertFalse(server { themes.containsKey(old.id) })
    }
}
