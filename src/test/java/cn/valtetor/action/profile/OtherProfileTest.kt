/*
 * Checks how PeopleCheckActivity shows another user's profile and what its toolbar actions do.
 * actorWithMedia adds a second user to the stub server and uploads one video through the app's
 * VodUpload. Under the store lock it then writes a height, a label, two image URLs and a one-entry
 * vodUrl into that user's profile. Each test logs in as a type 2 or type 4 user, opens the profile
 * by user number and waits for the asynchronous loads. It then drives dialogs through
 * ShadowDialog.getLatestDialog and follows started activities into the photo viewer and the video
 * player.
 */
package cn.valtetor.action.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.vod.VodUpload
import cn.valtetor.action.ui.user.check.CheckInfoFragment
import cn.valtetor.action.ui.user.check.CheckPhotoFragment
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import cn.valtetor.action.ui.user.picture.ImageViewerActivity
import cn.valtetor.action.ui.user.player.VodPlayerActivity
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.aliyun.vodplayer.widget.AliyunVodPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Backend
import stubserver.User

/** Another user's profile (PeopleCheckActivity), its photos full screen and its videos. */
class OtherProfileTest : ProfileTest() {

    /**
     * Returns the new user together with the videoId the upload reported, so a test can match it
     * against what the player plays.
     */
    private fun actorWithMedia(): Pair<User, String> {
        val actor = other("13900000004", 4, "阿杰")
        var uploaded: String? = null
        // The upload is asynchronous: either callback sets uploaded, and the waitFor below blocks
        // until one of them has run; on failure the value becomes the marker string.
        VodUpload.uploadInfoVideo(app, actor.userNo, file("jie.mp4", 2048).path, object : VodUpload.OnUpdateListener {
            override fun uploadSucceed(videoId: String) { uploaded = videoId }
            override fun uploadFailed() { uploaded = "failed" }
        })
        waitFor { uploaded != null }
        val videoId = uploaded!!
        // Profile fields are written under the store lock so the screen's later requests read them
        // whole.
        server {
            val p = profile(actor)
            p.height = "175"
            p.labelIds = listOf("3")
            p.imageUrls = listOf(Backend.ossUrl("image/jie1.png"), Backend.ossUrl("image/jie2.png"))
            // vodUrl is a JSON array with one object naming the videoId and a cover URL; the
            // screen later shows exactly one video from it.
            p.vodUrl = "[{\"videoId\":\"$videoId\",\"coverURL\":\"${Backend.ossUrl("image/jie1.png")}\"}]"
        }
        return actor to videoId
    }

    /**
     * The screen is addressed by user number under IntentKey.USER_NO.
     */
    private fun openProfile(u: User) = open(PeopleCheckActivity::class.java, Bundle().apply { putInt(IntentKey.USER_NO, u.userNo) })

    @Test
    fun showsAnotherUsersProfileAddsThemToTheFreeAuditListAndCallsThem() {
        val leader = loginAs(2)
        val (actor, _) = actorWithMedia()
        val a = openProfile(actor)
        waitFor { text(a, R.id.tvName) == "阿杰" }
        // single throws unless exactly one fragment of each class is attached.
        val info = a.supportFragmentManager.fragments.filterIsInstance<CheckInfoFragment>().single().view!!
        val photos = a.supportFragmentManager.fragments.filterIsInstance<CheckPhotoFragment>().single().view!!
        // Two photos and one video must arrive from the profile written above.
        waitFor { items(photos, R.id.rv_photo) == 2 && items(photos, R.id.rv_video) == 1 }
        assertEquals("175", text(info, R.id.et_stature))
        // Another user's fields are shown read-only.
        assertTrue(!info.findViewById<View>(R.id.et_stature).isEnabled)

        // The toolbar icon opens a dialog whose audit button sends the free-audit request; the
        // toast reports the outcome.
        a.findViewById<View>(R.id.toolbar_right_iv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAuditSure).performClick()
        waitFor { lastToast() == "添加成功" }
        // The stored entry pairs the logged-in user as owner with the viewed user.
        server { assertTrue(stubserver.ProfileApi.data(Backend.store).freeExamines.any { it.ownerNo == leader.userNo && it.userNo == actor.userNo }) }

        // A second path through the same menu: the phone entry asks for confirmation, and
        // confirming starts ACTION_DIAL with the viewed user's phone as a tel: URI.
        a.findViewById<View>(R.id.toolbar_right_iv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPhone).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPositive).performClick()
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:" + actor.phone), dial.action to dial.data)
    }

    @Test
    fun theServerRefusesAFreeAuditEntryTheUserMayNotMake() {
        // A type 4 user sends the same request; the server refuses it and only the refusal toast
        // appears.
        loginAs(4)
        val (actor, _) = actorWithMedia()
        val a = openProfile(actor)
        waitFor { text(a, R.id.tvName) == "阿杰" }
        a.findViewById<View>(R.id.toolbar_right_iv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAuditSure).performClick()
        waitFor { lastToast() == "无法添加该用户为免审核" }
    }

    @Test
    fun opensTheProfilesPhotosFullScreenAndPlaysItsVideo() {
        loginAs(2)
        val (actor, videoId) = actorWithMedia()
        val a = openProfile(actor)
        val photos = a.supportFragmentManager.fragments.filterIsInstance<CheckPhotoFragment>().single().view!!
        // The second photo's holder must exist before it can be clicked.
        waitFor { items(photos, R.id.rv_photo) == 2 && photos.findViewById<RecyclerView>(R.id.rv_photo).findViewHolderForAdapterPosition(1) != null }

        // Tapping photo 1 opens the viewer on both photos with page 1 selected, so the pager
        // starts at the tapped photo.
        photos.findViewById<RecyclerView>(R.id.rv_photo).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, started(a, ImageViewerActivity::class.java)).setup().get()
        val pager = viewer.findViewById<ViewPager>(R.id.vpPager)
        assertEquals(2 to 1, pager.adapter!!.count to pager.currentItem)

        waitFor { photos.findViewById<RecyclerView>(R.id.rv_video).findViewHolderForAdapterPosition(0) != null }
        photos.findViewById<RecyclerView>(R.id.rv_video).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The player is built from the intent the video row started; playback begins
        // asynchronously, and its auth info must name the uploaded videoId.
        val player = Robolectric.buildActivity(VodPlayerActivity::class.java, started(a, VodPlayerActivity::class.java)).setup().get()
        val view = player.findViewById<AliyunVodPlayerView>(R.id.avpPlayer)
        waitFor { view.playerState == IAliyunVodPlayer.PlayerState.Started }
        assertEquals(videoId, view.authInfo.videoId)
    }
}
