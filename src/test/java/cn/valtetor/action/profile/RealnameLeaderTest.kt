/*
 * Covers real-name verification and the leader application against the stub server. The real-name
 * screen is opened with the IdentityInfo fetched through the app's own client and HAS_ACTIVITY 1.
 * ID photos are chosen through the photo dialog's album entry and answered as cropped
 * PictureSelector results. On success the screen returns RESULT_OK with the reward and the updated
 * identity, and the server holds the name, ID number, face image and wallet balance. The leader
 * tests submit experience text and check both the local check and the server's refusal for a type
 * 3 user.
 */
package cn.valtetor.action.profile

import android.app.Activity
import android.os.Bundle
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.verified.leader.LeaderProveActivity
import cn.valtetor.action.ui.verified.realname.RealnameProveActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Backend
import stubserver.User

/** Real-name verification and the leader (演员协拍) application. */
class RealnameLeaderTest : ProfileTest() {

    private fun realname(u: User) = open(RealnameProveActivity::class.java, Bundle().apply {
        putParcelable(IntentKey.IDENTITY_INFO, identity(u))
        putInt(IntentKey.HAS_ACTIVITY, 1)
    })

    /**
     * side is the layout that opens the photo dialog; cut = true returns the file in cutPath, as a
     * cropped pick comes back.
     */
    private fun pickIdPhoto(a: Activity, side: Int, name: String) {
        a.findViewById<View>(side).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPhotoAlbum).performClick()
        answer(a, picked(file(name), cut = true))
    }

    @Test
    fun realNameVerificationChecksTheIdCardAndPaysTheReward() {
        val me = loginAs(4)
        val a = realname(me)
        type(a.window.decorView, R.id.proRealNameEt, "李明")
        type(a.window.decorView, R.id.proIdNumEt, "11010519491231002X")
        pickIdPhoto(a, R.id.proIdCardForeImgLayout, "front.png")
        pickIdPhoto(a, R.id.proIdCardBackImgLayout, "back.png")
        // Commit uploads both photos and submits, then the screen finishes with a result instead
        // of starting another activity.
        a.findViewById<View>(R.id.proIdInfoCommitTv).performClick()
        waitFor { a.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val result = shadowOf(a).resultIntent
        // The reward comes back as the string "5.00", and the server's wallet balance is 5.0.
        assertEquals("5.00", result.getStringExtra(IntentKey.RMB))
        assertEquals("11010519491231002X", result.getParcelableExtra<IdentityInfo>(IntentKey.IDENTITY_INFO)!!.idCard)
        server {
            assertEquals("李明" to "11010519491231002X", me.realName to me.idCard)
            assertTrue(profile(me).idFaceImage!!.startsWith(Backend.baseUrl + "oss/avatar/"))
            assertEquals(5.0, stubserver.WalletApi.balance(Backend.store, me.userNo), 0.001)
        }
        // identity reads again through the API, so getIdentityInfo must now return the stored ID
        // number.
        assertEquals("11010519491231002X", identity(me).idCard)
    }

    @Test
    fun realNameVerificationRefusesWrongNumbers() {
        val me = loginAs(4)
        val a = realname(me)
        // Checks run in order: the name first, then the ID number's length, 16 characters here,
        // before any request is sent.
        a.findViewById<View>(R.id.proIdInfoCommitTv).performClick()
        assertEquals("请输入姓名", lastToast())
        type(a.window.decorView, R.id.proRealNameEt, "李明")
        type(a.window.decorView, R.id.proIdNumEt, "1101051949123100")
        a.findViewById<View>(R.id.proIdInfoCommitTv).performClick()
        assertEquals("请输入正确的证件号", lastToast())
        // 18 characters, but the check character is wrong: the server's ID-card check refuses it.
        type(a.window.decorView, R.id.proIdNumEt, "110105194912310021")
        pickIdPhoto(a, R.id.proIdCardForeImgLayout, "front.png")
        pickIdPhoto(a, R.id.proIdCardBackImgLayout, "back.png")
        // The server's refusal arrives asynchronously; the screen stays open and the user's ID
        // number remains empty.
        a.findViewById<View>(R.id.proIdInfoCommitTv).performClick()
        waitFor { lastToast() == "身份证号码有误" }
        assertTrue(!a.isFinishing)
        server { assertEquals("", me.idCard) }
    }

    @Test
    fun leaderApplicationIsApprovedAtOnce() {
        val me = loginAs(4)
        // The leader screen needs no extras and prefills the user's phone.
        val a = open(LeaderProveActivity::class.java)
        assertEquals(me.phone, text(a, R.id.tvProvePhone))
        type(a.window.decorView, R.id.etProveContent, "跑过三年群演，带过二十人的组！")
        a.findViewById<View>(R.id.tvProveUpload).performClick()
        waitFor { a.isFinishing }
        assertEquals("申请协拍成功", lastToast())
        server {
            // Approval is immediate: type goes from 4 to 2 and isLeader to 1.
            assertEquals(2 to 1, me.type to me.isLeader)
            // The server stores the text with the full-width comma and exclamation mark removed.
            assertEquals("跑过三年群演带过二十人的组", profile(me).leadExperience)
        }
        assertEquals(2, identity(me).type)
    }

    @Test
    fun leaderApplicationNeedsExperienceAndATemporaryActor() {
        // A type 3 user passes the local experience check only to have the server refuse the
        // application.
        loginAs(3)
        val a = open(LeaderProveActivity::class.java)
        a.findViewById<View>(R.id.tvProveUpload).performClick()
        assertEquals("请填写拍摄经历", lastToast())
        type(a.window.decorView, R.id.etProveContent, "拍过两部戏")
        a.findViewById<View>(R.id.tvProveUpload).performClick()
        waitFor { lastToast() == "只有临时演员可以申请协拍" }
        assertTrue(!a.isFinishing)
    }
}
