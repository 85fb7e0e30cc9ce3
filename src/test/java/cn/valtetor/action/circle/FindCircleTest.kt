/*
 * Tests of the circle-discovery screens run against the stub server. Each test logs in and seeds
 * users, circles, memberships and themes. It then opens an activity with a bundle of extras and
 * polls with waitFor until the asynchronous load shows in a RecyclerView. Finally it asserts on
 * visible texts, on server state read inside server { } or on the intent the activity started
 * next. LocalCircleActivity and FindCircleActivity host NewCircleFragment pages, and page() picks
 * one of them by its param1 argument.
 */
package cn.valtetor.action.circle

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.create.CircleCreateActivity
import cn.valtetor.action.ui.circle.groupjoin.GroupJoinActivity
import cn.valtetor.action.ui.circle.home.CircleHomeActivity
import cn.valtetor.action.ui.circle.localcircle.FindCircleActivity
import cn.valtetor.action.ui.circle.localcircle.LocalCircleActivity
import cn.valtetor.action.ui.circle.localcircle.MineCircleActivity
import cn.valtetor.action.ui.circle.mycircle.MyCircleActivity
import cn.valtetor.action.ui.circle.newcircle.NewCircleFragment
import cn.valtetor.action.ui.main.address.AddressPickActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Local circles of a city, the keyword search, joining, and my circles. */
class FindCircleTest : CircleTest() {

    /** The list of the page of [type] (0 recruit, 1 interest) of LocalCircle / FindCircle. */
    private fun page(a: android.support.v4.app.FragmentActivity, type: Int): RecyclerView {
        // The fragment is picked by its param1 argument, not by its position, so the order of the
        // fragments in the manager does not matter. first throws NoSuchElementException when no
        // page of that type is attached, and the !! fails on a fragment without arguments.
        val f = a.supportFragmentManager.fragments.filterIsInstance<NewCircleFragment>().first { it.arguments!!.getInt("param1") == type }
        // view!! needs the fragment's view to exist, so call this only after the activity has been
        // opened.
        return f.view!!.findViewById(R.id.myCoopRv)
    }

    @Test
    fun localCirclesByTypeAndCity() {
        val me = loginAs(4)
        val leader = user("13900000001", 2, "领队甲")
        val owner = user("13900000002", 4, "圈主乙")
        // The seeded circles differ in type and city so that each assertion isolates one filter.
        // The type 2 circle belongs on page 0 and the default type on page 1. The city argument
        // then separates Hangzhou from Beijing.
        circle(leader, "杭州招募", type = 2)
        circle(owner, "杭州兴趣")
        circle(owner, "北京兴趣", city = "北京")
        join(circle(owner, "北京已加入", city = "北京"), me)

        val a = open(LocalCircleActivity::class.java, bundle("city" to "杭州"))
        waitFor { texts(page(a, 1)).contains("杭州兴趣") }
        assertTrue(texts(page(a, 0)).contains("杭州招募"))
        // This checks the type filter from the other side: an interest circle of the same city
        // must not show up on the recruit page.
        assertTrue("杭州兴趣" !in texts(page(a, 0)))

        // a city picked elsewhere reloads both pages for it, still leaving out circles I am in
        EventBus.getDefault().post(AddressPickActivity.AddressPickEvent(true, "北京"))
        // Waiting for a Beijing circle proves that the reload used the new city. The circle the
        // user has joined must still be missing afterwards.
        waitFor { texts(page(a, 1)).contains("北京兴趣") }
        assertTrue("北京已加入" !in texts(page(a, 1)))
        // The city label must follow the event too, not only the two lists.
        assertEquals("北京", a.findViewById<android.widget.TextView>(R.id.city).text.toString())
    }

    @Test
    fun keywordSearchListsCirclesOpenToOutsiders() {
        loginAs(4)
        val owner = user("13900000002")
        circle(owner, "摄影爱好")
        val closed = circle(owner, "摄影私享")
        // With isOutmemberLook set to 0 the circle is closed to outsiders, so the keyword search
        // must drop it even though its name matches.
        server { closed.isOutmemberLook = 0 }
        circle(owner, "读书会")

        val a = open(FindCircleActivity::class.java, bundle("city" to "杭州"))
        // The test first waits for an unrelated circle to load. Its later disappearance then
        // proves that the keyword filter ran, rather than the list simply being empty at the
        // start.
        waitFor { texts(page(a, 1)).contains("读书会") }
        // Setting the text alone is expected to trigger the search, with no submit key, unlike the
        // global search in SearchTest.
        a.findViewById<EditText>(R.id.etSearchCir).setText("摄影")
        waitFor { "读书会" !in texts(page(a, 1)) }
        assertTrue(texts(page(a, 1)).contains("摄影爱好"))
        assertTrue("摄影私享" !in texts(page(a, 1)))
    }

    @Test
    fun joinFromTheListOpensTheCircle() {
        val me = loginAs(4)
        val g = circle(user("13900000002"), "杭州兴趣")
        val a = open(LocalCircleActivity::class.java, bundle("city" to "杭州"))
        waitFor { texts(page(a, 1)).contains("杭州兴趣") }

        // Row 0 is the only circle seeded, and the click goes to the join button inside it.
        row(page(a, 1), 0).findViewById<View>(R.id.join).performClick()
        // The wait passes only once the server records the membership and the activity has started
        // another screen. Which screen it started is not checked here.
        waitFor { server { isMember(g.groupId, me.userNo) } && nextStarted(a) != null }
    }

    @Test
    fun previewOfACircleAndJoiningIt() {
        val me = loginAs(4)
        val owner = user("13900000002", nickname = "圈主乙")
        val g = circle(owner, "杭州兴趣")
        theme(g, owner, "欢迎新人")
        // The preview reads the group id and the city from its extras, and the theme seeded just
        // before is what fills rvCircle.
        val a = open(GroupJoinActivity::class.java, bundle(IntentKey.GROUP_ID to g.groupId, "city" to "杭州"))
        waitFor { texts(a.findViewById(R.id.rvCircle)).contains("欢迎新人") }
        assertEquals("杭州兴趣", a.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        // The count is 1 because only the owner is in the circle so far.
        assertEquals("1", a.findViewById<android.widget.TextView>(R.id.tvMemberCount).text.toString())

        a.findViewById<View>(R.id.tvJoinButton).performClick()
        // Joining finishes the preview and starts the circle home with the same group id.
        waitFor { a.isFinishing }
        assertTrue(server { isMember(g.groupId, me.userNo) })
        val next = nextStarted(a)!!
        assertEquals(CircleHomeActivity::class.java.name, next.component!!.className)
        assertEquals(g.groupId, next.getStringExtra(IntentKey.GROUP_ID))
    }

    @Test
    fun previewRefusedWhenTheCircleIsGone() {
        loginAs(4)
        // The server has no circle with this id.
        val a = open(GroupJoinActivity::class.java, bundle(IntentKey.GROUP_ID to "nope", "city" to "杭州"))
        waitFor { lastToast() == "圈子不存在" }
        a.findViewById<View>(R.id.tvJoinButton).performClick()
        // Pressing join on a missing circle must leave the screen open and show the same not-found
        // toast again, rather than finish.
        waitFor { !a.isFinishing && lastToast() == "圈子不存在" }
    }

    @Test
    fun myCirclesOpenOneOrStartCreating() {
        val me = loginAs(4)
        val owner = user("13900000002")
        val g = circle(owner, "我加入的圈")
        join(g, me)
        circle(me, "我创建的圈")
        // A circle the user neither created nor joined must stay out of the list, which holds both
        // owned and joined circles.
        circle(owner, "别人的圈")

        val a = open(MineCircleActivity::class.java, bundle("city" to "杭州"))
        val rv = a.findViewById<RecyclerView>(R.id.rvMineCircle)
        waitFor { texts(rv).containsAll(listOf("我加入的圈", "我创建的圈")) }
        assertTrue("别人的圈" !in texts(rv))

        rowWith(rv, "我加入的圈").performClick()
        assertEquals(g.groupId, nextStarted(a)!!.getStringExtra(IntentKey.GROUP_ID))
        // The create entry is a row of the same RecyclerView, found by its label, and the click
        // goes to its inner ll_create_circle view.
        rowWith(rv, "创建圈子").findViewById<View>(R.id.ll_create_circle).performClick()
        val create = nextStarted(a)!!
        assertEquals(CircleCreateActivity::class.java.name, create.component!!.className)
        // A default of -1 makes the assertion fail if the extra is missing, so the test proves
        // GROUP_INFO_EDIT is present and set to 0. The city of this screen is passed on as well.
        assertEquals(0, create.getIntExtra(IntentKey.GROUP_INFO_EDIT, -1))
        assertEquals("杭州", create.getStringExtra("city"))
    }

    @Test
    fun myCircleListOpensOneOrStartsCreating() {
        val me = loginAs(4)
        val g = circle(me, "我的圈")
        val a = open(MyCircleActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.circle_my_rv)
        waitFor { texts(rv).contains("我的圈") }
        // The empty hint is hidden as INVISIBLE, not GONE, once a circle is listed.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.circle_empty_tv).visibility)

        rowWith(rv, "我的圈").performClick()
        val next = nextStarted(a)!!
        assertEquals(CircleHomeActivity::class.java.name, next.component!!.className)
        assertEquals(g.groupId, next.getStringExtra(IntentKey.GROUP_ID))
        a.findViewById<View>(R.id.mycircle_create_tv).performClick()
        assertEquals(CircleCreateActivity::class.java.name, nextStarted(a)!!.component!!.className)
    }
}
