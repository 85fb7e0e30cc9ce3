/*
 * Tests of the circle settings screen and the screens it leads to. They cover the owner's view
 * with rank, member count and card, and turning the circle into a recruit circle. They also cover
 * dissolving or leaving the circle, creating and deleting tags, editing one's own name card, and
 * the circle and per-tag permission switches. Toggling a SwitchButton in code is expected to send
 * the change to the server, so each toggle is followed by a waitFor on server fields. Results are
 * read from resultIntent, and the tag list gets the creation screen's result through
 * receiveResult.
 */
package cn.valtetor.action.circle

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.setting.CircleCardActivity
import cn.valtetor.action.ui.circle.setting.CircleSettingActivity
import cn.valtetor.action.ui.circle.setting.power.CirclePowerActivity
import cn.valtetor.action.ui.circle.setting.power.CircleThemePowerActivity
import cn.valtetor.action.ui.circle.setting.signal.CircleSignalActivity
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.CircleTag

/** Circle settings, tags and my name card, permissions. */
class SettingTest : CircleTest() {

    /**
     * The view must be a TextView, or the cast inside findViewById fails.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun ownerSeesTheCircleTurnsItIntoARecruitCircleAndDissolvesIt() {
        val me = loginAs(2)
        val g = circle(me, "群演圈")
        // The other member's remark is cleared, so the card field can only show the owner's own
        // remark set just below.
        join(g, user("13900000002")).remark = null
        server { member(g.groupId, me.userNo)!!.remark = "老王" }
        val a = open(CircleSettingActivity::class.java, bundle(IntentKey.GROUP_INFO to info(g, me.userNo), IntentKey.IS_SHOW to 0))
        assertEquals("ID:${g.groupId}", text(a, R.id.tvCircleId))
        // The rank is asserted at once, while the member count and the card are loaded later and
        // need the wait.
        assertEquals("入圈排名1", text(a, R.id.llCircleRank))
        waitFor { text(a, R.id.tvSettingMember) == "2" && text(a, R.id.tvCircleCard) == "老王" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llGroupPower).visibility)

        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llSettingSwitch).visibility)
        // Setting isChecked fires the switch listener. The test expects this to change the circle
        // to type 2 on the server and to hide the switch.
        a.findViewById<SwitchButton>(R.id.sbSettingSwitch).isChecked = true
        waitFor { server { g.type == 2 } && a.findViewById<View>(R.id.llSettingSwitch).visibility == View.GONE }
        // The conversion also stores 1 under SP_IS_HAVE_GROUP in the user info SharedPreferences.
        assertEquals(1, app.getSharedPreferences(C.USERINFO_SP, 0).getInt(C.SP_IS_HAVE_GROUP, 0))

        a.findViewById<View>(R.id.toolbar_right_iv).performClick()
        dialogClick(R.id.tvPositive)
        waitFor { a.isFinishing }
        assertEquals("69", shadowOf(a).resultIntent.getStringExtra(IntentKey.NOTES))
        // Dissolving removes the circle from the server and sets the have-group flag back to 0.
        assertFalse(server { groups.containsKey(g.groupId) })
        assertEquals(0, app.getSharedPreferences(C.USERINFO_SP, 0).getInt(C.SP_IS_HAVE_GROUP, 1))
    }

    @Test
    fun memberLeavesTheCircle() {
        val me = loginAs(4)
        val g = circle(user("13900000002"), "群演圈")
        val m = join(g, me)
        val a = open(CircleSettingActivity::class.java, bundle(IntentKey.GROUP_INFO to info(g, me.userNo), IntentKey.IS_SHOW to 0))
        // For a member, both the edit entry and the recruit switch are hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llEditCircle).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.llSettingSwitch).visibility)
        a.findViewById<View>(R.id.toolbar_right_iv).performClick()
        dialogClick(R.id.tvPositive)
        waitFor { a.isFinishing }
        // Leaving uses the same toolbar button and confirmation as dissolving, but for a member it
        // marks the membership as quit.
        assertEquals(1, server { m.isQuit })
    }

    @Test
    fun tagsCreatedListedAndDeleted() {
        val me = loginAs(4)
        val g = circle(me, "群演圈")
        val s = open(CircleSignalActivity::class.java, bundle(IntentKey.GROUP_INFO to info(g, me.userNo), IntentKey.IS_SHOW to true))
        s.findViewById<View>(R.id.toolbar_right_iv).performClick()
        val add = shadowOf(s).nextStartedActivityForResult
        // TITLE "2" opens CircleCardActivity for adding a tag, while "1" opens it as the name-card
        // editor, as in myNameCardInTheCircle.
        assertEquals("2", add.intent.getStringExtra(IntentKey.TITLE))

        val c = open(CircleCardActivity::class.java, add.intent.extras!!)
        val et = c.findViewById<EditText>(R.id.cardNameEt)
        // Saving an empty tag gives the fill-in toast, eight characters exceed the limit of seven,
        // and four characters save and finish the screen.
        c.findViewById<View>(R.id.toolbar_right_tv).performClick()
        assertEquals("请填写标签", lastToast())
        et.setText("一二三四五六七八")
        c.findViewById<View>(R.id.toolbar_right_tv).performClick()
        assertEquals("标签不能超过7个字", lastToast())
        et.setText("特约演员")
        c.findViewById<View>(R.id.toolbar_right_tv).performClick()
        waitFor { c.isFinishing }
        assertEquals("添加成功", lastToast())
        assertEquals(listOf("特约演员"), server { tags.values.map { it.name } })

        // Passing the creation result back makes the tag list reload.
        shadowOf(s).receiveResult(add.intent, shadowOf(c).resultCode, shadowOf(c).resultIntent)
        val rv = s.findViewById<RecyclerView>(R.id.rlvList)
        waitFor { texts(rv).contains("特约演员") }
        rowWith(rv, "特约演员").findViewById<View>(R.id.llDetail).performClick()
        // Deleting a tag from its detail row asks for confirmation first.
        dialogClick(R.id.tvPositive)
        waitFor { "特约演员" !in texts(rv) }
        assertEquals("删除成功", lastToast())
        assertTrue(server { tags.isEmpty() })
    }

    @Test
    fun myNameCardInTheCircle() {
        val me = loginAs(4)
        val g = circle(user("13900000002"), "群演圈")
        val m = join(g, me)
        val c = open(CircleCardActivity::class.java, bundle(IntentKey.TITLE to "1", IntentKey.GROUP_INFO to info(g, me.userNo)))
        assertEquals("我的圈名片", text(c, R.id.toolbar_title_tv))
        c.findViewById<View>(R.id.toolbar_right_tv).performClick()
        // An empty card is refused with a toast, and the screen stays open.
        assertEquals("请填写名片", lastToast())
        c.findViewById<EditText>(R.id.cardNameEt).setText("横店老王")
        c.findViewById<View>(R.id.toolbar_right_tv).performClick()
        waitFor { c.isFinishing }
        assertEquals("修改名片成功", lastToast())
        assertEquals("横店老王", server { m.remark })
        // The new card is stored as the server remark and also returned to the caller under TITLE.
        assertEquals("横店老王", shadowOf(c).resultIntent.getStringExtra(IntentKey.TITLE))
    }

    @Test
    fun permissionsOfTheCircleAndOfEachTag() {
        val me = loginAs(4)
        val g = circle(me, "群演圈")
        val tag = server { CircleTag("t1", g.groupId, "替身").also { tags[it.id] = it } }
        val p = open(CirclePowerActivity::class.java, bundle(IntentKey.GROUP_INFO to info(g, me.userNo)))
        // Discovery by outsiders starts switched on for a new circle.
        assertTrue(p.findViewById<SwitchButton>(R.id.sbSettingFind).isChecked)
        p.findViewById<SwitchButton>(R.id.sbSettingFind).isChecked = false
        p.findViewById<SwitchButton>(R.id.sbSettingMember).isChecked = false
        // Each switch writes its own field, and the share-theme flag keeps its value of 1.
        waitFor { server { g.isOutmemberLook == 0 && g.isMemberOpen == 0 } }
        assertEquals(1, server { g.isShareTheme })
        // The test pauses and waits once more before going back, so that the GroupInfo it returns
        // reflects both switch changes.
        Thread.sleep(300)
        waitFor { true }
        p.onBackPressed()
        val back = shadowOf(p).resultIntent.getParcelableExtra<GroupInfo>(IntentKey.GROUP_INFO)
        // The returned GroupInfo matches the server: outsider look 0, share theme 1, member open
        // 0.
        assertEquals(listOf(0, 1, 0), listOf(back.isOutmemberLook, back.isShareTheme, back.isMemberOpen))

        val t = open(CircleThemePowerActivity::class.java, bundle(IntentKey.GROUP_INFO to info(g, me.userNo)))
        val rv = t.findViewById<RecyclerView>(R.id.rlvList)
        waitFor { texts(rv).contains("替身") }
        // Clicking the tag's switch sets that tag's isTheme to 0 on the server, and the switch
        // shows unchecked once the row is redrawn.
        rowWith(rv, "替身").findViewById<View>(R.id.sbSettingLevel).performClick()
        waitFor { server { tag.isTheme == 0 } }
        waitFor { !rowWith(rv, "替身").findViewById<SwitchButton>(R.id.sbSettingLevel).isChecked }
    }
}
