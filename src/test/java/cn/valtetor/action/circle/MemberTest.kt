/*
 * Tests of a circle's member screens. They cover the member and leader lists with their second
 * page, and the owner's actions from a row's dialog: making a leader, removing, blacklisting and
 * tagging. They also cover the member search and the blacklist screen. Each test seeds members
 * with join, opens a screen with the group info and an owner flag, and waits for the lists to
 * fill. It then presses dialog buttons with dialogClick and checks both the server record's fields
 * and the texts left in the lists. members() fixes the extras of the member screen, so callers
 * vary only the viewer and the owner flag.
 */
package cn.valtetor.action.circle

import android.app.Activity
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.member.CircleMemberActivity
import cn.valtetor.action.ui.circle.setting.black.CircleBlackActivity
import cn.valtetor.action.ui.circle.setting.search.CircleSearchActivity
import cn.valtetor.action.ui.circle.setting.signal.CircleSignalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.Backend
import stubserver.CircleGroup
import stubserver.CircleTag
import stubserver.CrewApi
import stubserver.Order
import stubserver.ShootDay
import stubserver.User

/** A circle's members and leaders, and what the owner does with them. */
class MemberTest : CircleTest() {

    /**
     * Only the viewer and the owner flag change between callers, and IS_SHOW stays 1.
     */
    private fun members(g: CircleGroup, viewer: User, owner: Boolean): CircleMemberActivity =
        open(CircleMemberActivity::class.java, bundle(IntentKey.GROUP_INFO to info(g, viewer.userNo), IntentKey.GROUP_OWNER to owner, IntentKey.IS_SHOW to 1))

    private fun memberList(a: Activity): RecyclerView = a.findViewById(R.id.rvMemberRecycler)
    private fun leaderList(a: Activity): RecyclerView = a.findViewById(R.id.rvLeaderRecycler)

    @Test
    fun membersLeadersAndTheNextPage() {
        val me = loginAs(4)
        val owner = user("13900000001", nickname = "圈主")
        val g = circle(owner, "群演圈")
        // Passing 2 adds the user as a leader. This is the same identity value that the promotion
        // test reads back after making someone leader.
        val leader = join(g, user("13900000002", nickname = "领队甲"), 2)
        join(g, me)
        // This loop adds 27 members. Together with the owner, two leaders and the logged-in user,
        // that gives the 31 in the title.
        for (i in 10..36) join(g, user("139000000$i", nickname = "成员$i"))
        // The second leader joins last, so it falls on the second page. It must stay out of both
        // lists until scrolling loads more.
        join(g, user("13900000099", nickname = "领队乙"), 2).joinTime += 1000
        // one shoot the leader signed in on set
        synchronized(Backend.store) {
            // The order is added while holding the lock on Backend.store. Its one shoot day with
            // signTime set is what the leader row reports as one appearance.
            CrewApi.data(Backend.store).orders.add(Order("o1", "r1", leader.userNo, 0, "a1").apply {
                days.add(ShootDay(0L, "横店", null).apply { signTime = 1L })
            })
        }

        val a = members(g, me, false)
        // The title counts every member of the circle, not only those on the first page.
        waitFor { a.findViewById<TextView>(R.id.toolbar_title_tv).text.toString() == "圈子成员(31)" }
        assertEquals("圈主", a.findViewById<TextView>(R.id.tvHostName).text.toString())
        assertTrue(texts(leaderList(a)).containsAll(listOf("领队甲", "参演次数:1次")))
        assertTrue(texts(memberList(a)).contains(me.nickname))
        assertTrue("领队乙" !in texts(leaderList(a)) + texts(memberList(a)))

        val nsv = a.findViewById<NestedScrollView>(R.id.tvNestScrollView)
        // The decor view is measured and laid out at 480 by 800 so that the scroll view and its
        // child get real heights. Without real heights the scroll below could not reach the
        // bottom.
        a.window.decorView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        a.window.decorView.layout(0, 0, 480, 800)
        // Child height minus view height is the largest scroll offset, that is the bottom, and
        // reaching it is expected to load the next page.
        nsv.scrollTo(0, nsv.getChildAt(0).measuredHeight - nsv.measuredHeight)
        waitFor { texts(leaderList(a)).contains("领队乙") }
        assertTrue(texts(memberList(a)).contains("成员36"))
        // The second leader must appear only in the leader list, never in the member list as well.
        assertTrue("领队乙" !in texts(memberList(a)))

        a.onBackPressed()
        // Going back hands the total count of 31 to the caller under MEMBER_NUMBER.
        assertEquals(31, shadowOf(a).resultIntent.getIntExtra(IntentKey.MEMBER_NUMBER, 0))
    }

    @Test
    fun ownerMakesALeaderRemovesAndBlacklists() {
        val me = loginAs(4)
        val g = circle(me, "群演圈")
        val a1 = join(g, user("13900000002", nickname = "甲"))
        val b = join(g, user("13900000003", nickname = "乙"))
        val c = join(g, user("13900000004", nickname = "丙"))
        val a = members(g, me, true)
        waitFor { texts(memberList(a)).contains("丙") }

        // tap opens the owner's dialog for the row, and dialogClick then presses a button inside
        // it.
        tap(rowWith(memberList(a), "甲"))
        dialogClick(R.id.tvLeader)
        waitFor { texts(leaderList(a)).contains("甲") }
        // Identity 2 on the server is the value for a leader.
        assertEquals(2, server { a1.identity })
        assertTrue(texts(memberList(a)).contains("乙"))

        tap(rowWith(memberList(a), "乙"))
        dialogClick(R.id.tvDelete)
        // Removing and blacklisting both ask for confirmation, so tvPositive follows them; making
        // a leader does not ask.
        dialogClick(R.id.tvPositive)
        waitFor { "乙" !in texts(memberList(a)) }
        // The removed member's record stays and is marked with isQuit 1.
        assertEquals(1, server { b.isQuit })

        tap(rowWith(memberList(a), "丙"))
        dialogClick(R.id.tvBlack)
        dialogClick(R.id.tvPositive)
        waitFor { "丙" !in texts(memberList(a)) }
        assertEquals(1, server { c.isBlacklist })
    }

    @Test
    fun ownerTagsAMemberAndTakesTheTagOff() {
        val me = loginAs(4)
        val g = circle(me, "群演圈")
        val m = join(g, user("13900000002", nickname = "甲"))
        // The tag goes straight into the server's tags map under its id, so the picker can list
        // it.
        val tag = server { CircleTag("tag1", g.groupId, "替身").also { tags[it.id] = it } }
        val a = members(g, me, true)
        waitFor { texts(memberList(a)).contains("甲") }

        tap(rowWith(memberList(a), "甲"))
        dialogClick(R.id.tvSignal)
        val pick = shadowOf(a).nextStartedActivityForResult
        // The picker is opened for a result and carries the tapped member's user number.
        assertEquals(m.userNo, pick.intent.getIntExtra(IntentKey.USER_NO, 0))
        val s = open(CircleSignalActivity::class.java, pick.intent.extras!!)
        val tags = s.findViewById<RecyclerView>(R.id.rlvList)
        waitFor { texts(tags).contains("替身") }
        rowWith(tags, "替身").performClick()
        waitFor { s.isFinishing }
        // Picking a tag sets the member's identity to 3 and agentLevelId to the tag's id.
        assertEquals(listOf(3, tag.id), server { listOf(m.identity, m.agentLevelId) })
        // Returning the picker's result to the member list makes it reload, and the tag name then
        // shows in the row.
        shadowOf(a).receiveResult(pick.intent, shadowOf(s).resultCode, shadowOf(s).resultIntent)
        waitFor { texts(memberList(a)).contains("替身") }

        tap(rowWith(memberList(a), "甲"))
        dialogClick(R.id.tvDeleteSignal)
        // Taking the tag off sets identity back to 4 and removes the tag name from the row.
        waitFor { server { m.identity == 4 } && "替身" !in texts(memberList(a)) }
    }

    @Test
    fun ownerSearchesMembersAndActsOnThem() {
        val me = loginAs(4)
        val g = circle(me, "群演圈")
        val a1 = join(g, user("13900000002", nickname = "张三"))
        val b = join(g, user("13900000003", nickname = "张四"))
        join(g, user("13900000004", nickname = "李五"))
        // The search screen takes the same extras as the member list.
        val a = open(CircleSearchActivity::class.java, bundle(IntentKey.GROUP_INFO to info(g, me.userNo), IntentKey.GROUP_OWNER to true, IntentKey.IS_SHOW to 1))
        val rv = a.findViewById<RecyclerView>(R.id.rlvList)
        a.findViewById<EditText>(R.id.etName).setText("张")
        // The one-character keyword matches the two names that share it and leaves the third out.
        waitFor { texts(rv).containsAll(listOf("张三", "张四")) }
        assertTrue("李五" !in texts(rv))

        tap(rowWith(rv, "张三"))
        dialogClick(R.id.tvLeader)
        waitFor { server { a1.identity == 2 } && texts(rv).contains("领队") }

        tap(rowWith(rv, "张四"))
        // Here no confirmation follows tvDelete, unlike in the member list.
        dialogClick(R.id.tvDelete)
        waitFor { "张四" !in texts(rv) }
        assertEquals(1, server { b.isQuit })

        a.onBackPressed()
        // Going back after the changes returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun blacklistViewedTakenBackAndRemoved() {
        val me = loginAs(4)
        val g = circle(me, "群演圈")
        // Both members are flagged as blacklisted on their records after join. The screen itself
        // receives only the group id and the owner flag.
        val x = join(g, user("13900000002", nickname = "甲")).apply { isBlacklist = 1 }
        val y = join(g, user("13900000003", nickname = "乙")).apply { isBlacklist = 1 }
        val a = open(CircleBlackActivity::class.java, bundle(IntentKey.GROUP_ID to g.groupId, IntentKey.GROUP_OWNER to true))
        val rv = a.findViewById<RecyclerView>(R.id.rlvList)
        waitFor { a.findViewById<TextView>(R.id.toolbar_title_tv).text.toString() == "黑名单(2)" }

        // The dialog opens from the llDetail view inside the row, not from the row itself.
        rowWith(rv, "甲").findViewById<View>(R.id.llDetail).performClick()
        dialogClick(R.id.tvDeleteBlack)
        waitFor { a.findViewById<TextView>(R.id.toolbar_title_tv).text.toString() == "黑名单(1)" }
        assertEquals(0, server { x.isBlacklist })
        // Taking someone off the blacklist clears the flag but keeps them a member.
        assertTrue(server { isMember(g.groupId, x.userNo) })

        rowWith(rv, "乙").findViewById<View>(R.id.llDetail).performClick()
        dialogClick(R.id.tvDelete)
        waitFor { a.findViewById<TextView>(R.id.toolbar_title_tv).text.toString() == "黑名单(0)" }
        // Deleting from the blacklist screen marks the member as quit, and the count in the title
        // drops to 0.
        assertEquals(1, server { y.isQuit })
        a.findViewById<View>(R.id.toolbar_back_iv).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }
}
