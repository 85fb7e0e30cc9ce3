/*
 * Exercises the two own-profile editors, PersonalInfoActivity and PersonalInformationActivity,
 * from typed fields through picker results to what the stub server stores. Completion mode is
 * opened with INFO_TYPE 2 and the user's identity id. View mode, opened with INFO_TYPE 0, reloads
 * everything from the server, and there a first toolbar click switches to editing and a second one
 * saves. Media pickers are answered with PictureSelector results through answer, and saving waits
 * until the video adapter holds a videoId. Failure paths check the toast, that the screen stays
 * open and that the server keeps the old values; stopping the Backend makes an upload fail.
 */
package cn.valtetor.action.profile

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.MainActivity
import cn.valtetor.action.ui.user.edit.PersonalInformationActivity
import cn.valtetor.action.ui.user.edit.personal.BasePhotoFragment
import cn.valtetor.action.ui.user.edit.personal.PersonalInfoActivity
import cn.valtetor.action.ui.verified.pro.ProActorProveBean
import cn.valtetor.action.ui.verified.pro.ProActorworksActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Backend

/** Completing and editing one's own profile (PersonalInfoActivity, PersonalInformationActivity). */
class OwnProfileTest : ProfileTest() {

    /**
     * single throws unless exactly one BasePhotoFragment is attached.
     */
    private fun photoFragment(a: PersonalInfoActivity): BasePhotoFragment =
        a.supportFragmentManager.fragments.filterIsInstance<BasePhotoFragment>().single()

    /**
     * Completion mode: INFO_TYPE 2 plus the identity id the screen submits against.
     */
    private fun completion(identityId: String) = android.os.Bundle().apply {
        putInt(IntentKey.INFO_TYPE, 2)
        putString(IntentKey.IDENTITY_ID, identityId)
    }

    @Test
    fun completesTheProfileWithPhotoAndVideoAndShowsItOnReopening() {
        val me = loginAs(4)
        val a = open(PersonalInfoActivity::class.java, completion(me.identityId))
        val info = a.mInfoFragment.view!!
        // The labels load asynchronously; ten are expected before one can be picked.
        waitFor { items(info, R.id.rl_label) == 10 }

        type(info, R.id.et_nickname, "小林")
        type(info, R.id.et_age, "24")
        type(info, R.id.et_stature, "178")
        type(info, R.id.et_weight, "65")
        type(info, R.id.et_university, "北京电影学院")
        // The sex row opens a wheel, and saving it without turning it is expected to show 男.
        info.findViewById<View>(R.id.ll_sex).performClick()
        a.findViewById<View>(R.id.wheel_save_iv).performClick()
        assertEquals("男", text(info, R.id.tv_sex))
        info.findViewById<View>(R.id.ll_address).performClick()
        // pickCity stores the city in preferences first, because the location screen offers the
        // stored located city.
        pickCity(a, "北京市")
        assertEquals("北京市", text(info, R.id.tv_address))
        waitFor { info.findViewById<RecyclerView>(R.id.rl_label).findViewHolderForAdapterPosition(1) != null }
        // The label at position 1 is picked; the server later holds it as label id "2".
        info.findViewById<RecyclerView>(R.id.rl_label).findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<View>(R.id.labelItemTv).performClick()

        a.findViewById<View>(R.id.ivBigAvatar).performClick()
        // The avatar pick is answered with a PictureSelector result, and the server keeps it under
        // the oss/avatar/ path checked below.
        answer(a, picked(file("avatar.png")))
        a.findViewById<View>(R.id.rbPhoto).performClick()
        val photos = photoFragment(a).view!!
        photos.findViewById<View>(R.id.tv_photo_add).performClick()
        answer(a, picked(file("me.png")))
        photos.findViewById<View>(R.id.tv_video_add).performClick()
        answer(a, picked(video("me.mp4")))
        // Saving must wait until the video has uploaded and the adapter's first entry carries a
        // videoId.
        waitFor { photoFragment(a).mVideoAdapter.data.firstOrNull()?.videoId != null }

        // The toolbar text saves; on success the screen finishes and starts MainActivity.
        a.findViewById<View>(R.id.toolBarRightTextMenu).performClick()
        waitFor { a.isFinishing }
        assertNotNull(started(a, MainActivity::class.java))
        val p = profile(me)
        server {
            assertEquals("小林", me.nickname)
            assertEquals("北京市", me.livePlace)
            // Age is stored as the number 24 from the typed "24".
            assertEquals(24, me.age)
            assertEquals(listOf("2"), p.labelIds)
            assertTrue(me.photoUrl, me.photoUrl.startsWith(Backend.baseUrl + "oss/avatar/"))
            assertEquals(1, p.imageUrls.size)
            assertTrue(p.vodUrl, p.vodUrl.contains(photoFragment(a).mVideoAdapter.data[0].videoId!!))
        }

        // Opened again from the drawer (view mode): everything comes back from the server.
        val again = open(PersonalInfoActivity::class.java, android.os.Bundle().apply { putInt(IntentKey.INFO_TYPE, 0) })
        // Reopening loads the name and the media asynchronously; the wait covers both the header
        // name and the video list.
        waitFor { text(again, R.id.tvName) == "小林" && items(photoFragment(again).view!!, R.id.rv_video) == 1 }
        val shown = again.mInfoFragment.view!!
        assertEquals("北京电影学院", text(shown, R.id.et_university))
        assertEquals("北京市", text(shown, R.id.tv_address))
        assertEquals(1, items(photoFragment(again).view!!, R.id.rv_photo))

        // 编辑 → change → 保存: the change is sent, the photos and the video stay.
        again.findViewById<View>(R.id.toolBarRightTextMenu).performClick()
        assertTrue(shown.findViewById<View>(R.id.et_nickname).isEnabled)
        type(shown, R.id.et_nickname, "林子")
        again.findViewById<View>(R.id.toolBarRightTextMenu).performClick()
        waitFor { again.isFinishing }
        // The edit finishes the screen with 保存成功, and the server still holds one image URL and a
        // vodUrl with a videoId.
        assertEquals("保存成功", lastToast())
        server {
            assertEquals("林子", me.nickname)
            assertEquals(1 to true, p.imageUrls.size to p.vodUrl.contains("videoId"))
        }
    }

    @Test
    fun missingFieldsAndServerRefusalsKeepTheScreen() {
        val me = loginAs(4)
        val a = open(PersonalInfoActivity::class.java, completion(me.identityId))
        val info = a.mInfoFragment.view!!
        // With an empty form, validation stops at the nickname.
        a.findViewById<View>(R.id.toolBarRightTextMenu).performClick()
        assertEquals("请输入昵称", lastToast())

        type(info, R.id.et_nickname, "小林")
        // Fields are checked in order: with age "0" typed, the missing address is reported first;
        // once an address is picked the age is refused, the screen stays and the server's nickname
        // is unchanged.
        type(info, R.id.et_age, "0")
        type(info, R.id.et_stature, "178")
        type(info, R.id.et_weight, "65")
        info.findViewById<View>(R.id.ll_sex).performClick()
        a.findViewById<View>(R.id.wheel_save_iv).performClick()
        a.findViewById<View>(R.id.toolBarRightTextMenu).performClick()
        assertEquals("请选择现居地", lastToast())

        info.findViewById<View>(R.id.ll_address).performClick()
        pickCity(a, "北京市")
        a.findViewById<View>(R.id.toolBarRightTextMenu).performClick()
        waitFor { lastToast() == "请输入正确的年龄" }
        assertTrue(!a.isFinishing)
        server { assertTrue(me.nickname != "小林") }

        // a video whose upload fails leaves no entry behind
        a.findViewById<View>(R.id.rbPhoto).performClick()
        // With the backend stopped the video upload fails, and the adapter must end up empty
        // rather than keep a pending entry.
        Backend.stop()
        photoFragment(a).view!!.findViewById<View>(R.id.tv_video_add).performClick()
        answer(a, picked(video("me.mp4")))
        waitFor { photoFragment(a).mVideoAdapter.data.isEmpty() }
    }

    @Test
    fun olderEditorSavesTheProfileAndGoesOnToTheProfessionalCertification() {
        val me = loginAs(4)
        // The older editor is opened in the same completion mode.
        val a = open(PersonalInformationActivity::class.java, completion(me.identityId))
        type(a.window.decorView, R.id.et_nickname, "小周")
        type(a.window.decorView, R.id.et_stature, "181")
        type(a.window.decorView, R.id.et_weight, "70")
        type(a.window.decorView, R.id.et_age, "26")
        a.findViewById<View>(R.id.ll_sex).performClick()
        a.findViewById<View>(R.id.wheel_save_iv).performClick()
        a.findViewById<View>(R.id.tv_address).performClick()
        // The city is found by scanning the picker's rows for that text.
        pickAddress(a, "厦门市")
        assertEquals("厦门市", text(a, R.id.tv_address))
        a.findViewById<View>(R.id.tv_photo_add).performClick()
        answer(a, picked(file("zhou.png")))

        // Saving finishes the screen and starts ProActorworksActivity with a ProActorProveBean
        // holding the saved nickname and identity id, so certification continues from the saved
        // data.
        a.findViewById<View>(R.id.toolbar_right_tv).performClick()
        waitFor { a.isFinishing }
        val next = started(a, ProActorworksActivity::class.java)!!
        val bean = next.getSerializableExtra(IntentKey.PROACTOR_PROBEAN) as ProActorProveBean
        assertEquals("小周" to me.identityId, bean.nickname to bean.identity_id)
        server {
            assertEquals("小周", me.nickname)
            assertEquals("厦门市", me.livePlace)
            // Height is kept as the typed string "181".
            assertEquals("181", profile(me).height)
            assertEquals(1, profile(me).imageUrls.size)
        }
    }

    @Test
    fun olderEditorChecksItsFields() {
        val me = loginAs(4)
        val a = open(PersonalInformationActivity::class.java, completion(me.identityId))
        type(a.window.decorView, R.id.et_nickname, "小周")
        // Only the nickname is set, so validation stops at sex; nothing is started, the screen
        // stays and the profile's height stays empty.
        a.findViewById<View>(R.id.toolbar_right_tv).performClick()
        assertEquals("请选择性别", lastToast())
        assertTrue(shadowOf(a).nextStartedActivity == null && !a.isFinishing)
        server { assertEquals("", profile(me).height) }

        // 编辑, then back and 保存 with a field missing: the screen stays with the edits
        val e = open(PersonalInformationActivity::class.java, android.os.Bundle().apply { putInt(IntentKey.INFO_TYPE, 0) })
        e.findViewById<View>(R.id.toolbar_right_tv).performClick()
        type(e.window.decorView, R.id.et_nickname, "小周")
        e.findViewById<View>(R.id.toolbar_back_iv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPositive).performClick()
        assertEquals("请输入身高", lastToast())
        assertTrue(!e.isFinishing)

        // a video whose upload fails leaves no entry behind
        Backend.stop()
        e.findViewById<View>(R.id.tv_video_add).performClick()
        answer(e, picked(video("zhou.mp4")))
        waitFor { e.findViewById<RecyclerView>(R.id.rv_video).adapter!!.itemCount == 0 }
    }
}
