/*
 * Tests the circle create-and-edit screen against the stub server. fill types a name and an intro
 * and taps finish, so each call is one submit. The screen checks the name first and the intro
 * second before the server creates or updates the circle. GROUP_INFO_EDIT 0 means create and 1
 * means edit the GroupInfo passed in. CREAT_CIRCLE 1 makes the recruit switch visible. On success
 * the screen finishes with RESULT_OK; a name that is already taken leaves it open.
 */
package cn.valtetor.action.circle

import android.app.Activity
import android.view.View
import android.widget.EditText
import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.create.CircleCreateActivity
import cn.valtetor.action.ui.circle.home.GroupInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.Backend

/** Creating a circle and editing its name, intro and background. */
class CreateCircleTest : CircleTest() {

    private fun fill(a: Activity, name: String, about: String) {
        a.findViewById<EditText>(R.id.create_circle_name_tv).setText(name)
        a.findViewById<EditText>(R.id.create_circle_about_tv).setText(about)
        a.findViewById<View>(R.id.create_finish_tv).performClick()
    }

    @Test
    fun leaderCreatesARecruitCircle() {
        val me = loginAs(2)
        val a = open(CircleCreateActivity::class.java, bundle(IntentKey.GROUP_INFO_EDIT to 0, IntentKey.CREAT_CIRCLE to 1, "city" to "杭州"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.create_recruit_fl).visibility)

        // An empty name fails before the intro is checked. A name alone then fails on the intro.
        fill(a, "", "")
        assertEquals("请输入圈子名称", lastToast())
        fill(a, "剧组群演圈", "")
        assertEquals("请输入个性签名", lastToast())

        // Turning the recruit switch on before submitting is what the stored type 2 below
        // reflects.
        a.findViewById<View>(R.id.create_switch_sb).performClick()
        fill(a, "剧组群演圈", "杭州的群演")
        waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val g = server { groups.values.single() }
        assertEquals(listOf("剧组群演圈", "杭州的群演", "杭州", me.userNo, 2), listOf(g.title, g.about, g.city, g.ownerNo, g.type))
        // Only the preset background prefix is checked; the image is passed as the message so a
        // failure shows it.
        assertTrue(g.image, g.image.startsWith(C.BASE_URL + "oss/preset/circle_bg_"))
        // Creating a circle also sets the user's have-group flag to 1 in shared preferences.
        assertEquals(1, app.getSharedPreferences(C.USERINFO_SP, 0).getInt(C.SP_IS_HAVE_GROUP, 0))
    }

    @Test
    fun refusedWhenTheNameIsTaken() {
        loginAs(4)
        circle(user("13900000002"), "读书会")
        val a = open(CircleCreateActivity::class.java, bundle(IntentKey.GROUP_INFO_EDIT to 0, "city" to "杭州"))
        // Without CREAT_CIRCLE, the recruit switch is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.create_recruit_fl).visibility)
        fill(a, "读书会", "每周一本")
        waitFor { lastToast() == "圈子名称已存在" }
        assertTrue(!a.isFinishing)
    }

    @Test
    fun ownerEditsNameIntroAndBackground() {
        val me = loginAs(4)
        val g = circle(me, "旧名字")
        val a = open(CircleCreateActivity::class.java, bundle(IntentKey.GROUP_INFO_EDIT to 1, IntentKey.GROUP_INFO to info(g, me.userNo)))
        assertEquals("旧名字", a.findViewById<EditText>(R.id.create_circle_name_tv).text.toString())

        val bg = a.findViewById<android.support.v7.widget.RecyclerView>(R.id.rvBackground)
        // row lays the list out first. Choosing row 3 gives the background ending in
        // circle_bg_3.png.
        row(bg, 3).findViewById<View>(R.id.item_bg_sv).performClick()
        fill(a, "新名字", "新的介绍")
        waitFor { a.isFinishing }
        assertEquals(listOf("新名字", "新的介绍", C.BASE_URL + "oss/preset/circle_bg_3.png"), server { listOf(g.title, g.about, g.image) })
        // The edited GroupInfo comes back in the result intent. Its image is built from
        // Backend.baseUrl.
        val back = shadowOf(a).resultIntent.getParcelableExtra<GroupInfo>(IntentKey.GROUP_INFO)
        assertEquals("新名字", back.groupTitle)
        assertEquals(Backend.baseUrl + "oss/preset/circle_bg_3.png", back.groupImage)
    }
}
