/*
 * Drives the circle's theme screens under Robolectric against the stub backend. Each test logs in,
 * sets up a circle and membership through CircleTest helpers, and opens an activity with its
 * extras. It then clicks views and checks both the screen and the records the server stored.
 * Server state is read inside server { }, and waitFor holds each check until the asynchronous
 * reply has reached the screen. Text typed into dialogs goes through send, which works only after
 * the click that opened the comment dialog.
 */
package cn.valtetor.action.circle

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.detail.ThemeDetailActivity
import cn.valtetor.action.ui.circle.publish.PublishThemeActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Backend
import java.io.File

/** Posting a theme, and reading one: like, comment, reply. */
class ThemeTest : CircleTest() {

    @Test
    fun postATextWithAPicture() {
        val me = loginAs(4)
        val g = circle(user("13900000002"), "读书会")
        join(g, me)
        val a = open(PublishThemeActivity::class.java, bundle(IntentKey.GROUP_ID to g.groupId))
        // Three spaces count as no content: the screen refuses them with a toast before any
        // request. The same activity therefore stays open for the later send.
        a.findViewById<EditText>(R.id.etPublishContent).setText("   ")
        a.findViewById<View>(R.id.tvPublishSend).performClick()
        assertEquals("请输入内容", lastToast())

        a.findViewById<View>(R.id.ivPublishGallery).performClick()
        // The gallery click starts a picker for a result. Its intent is taken here and answered
        // directly with a PictureSelector result holding one LocalMedia, so no picker actually
        // runs.
        val pick = shadowOf(a).nextStartedActivityForResult
        // A three-byte file in the cache is enough, since only its path goes into the picker
        // result.
        val file = File(app.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(listOf(LocalMedia(file.path, 1))))
        assertEquals(1, a.findViewById<RecyclerView>(R.id.rvPublish).adapter!!.itemCount)

        a.findViewById<EditText>(R.id.etPublishContent).setText("今天读完了一本书")
        a.findViewById<View>(R.id.tvPublishSend).performClick()
        waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // single() also proves that the send stored exactly one theme.
        val t = server { themes.values.single() }
        assertEquals(listOf("今天读完了一本书", me.userNo, 1), listOf(t.text, t.userNo, t.type))
        // The local path is not what gets stored: the theme's image is a URL under the stub
        // server's oss/image/ path.
        assertTrue(t.images.single().startsWith(Backend.baseUrl + "oss/image/"))
    }

    @Test
    fun postRefusedWithoutTheRightToPost() {
        val me = loginAs(4)
        val g = circle(user("13900000002"), "读书会")
        join(g, me)
        // This circle's identityThemes entry for key 4 is set to 0. With that entry the server
        // refuses the post, so the screen shows the refusal toast and stays open.
        server { identityThemes.getOrPut(g.groupId) { HashMap() }[4] = 0 }
        val a = open(PublishThemeActivity::class.java, bundle(IntentKey.GROUP_ID to g.groupId))
        a.findViewById<EditText>(R.id.etPublishContent).setText("我想发言")
        a.findViewById<View>(R.id.tvPublishSend).performClick()
        waitFor { lastToast() == "您没有发主题的权限" }
        assertTrue(!a.isFinishing)
    }

    @Test
    fun likeCommentAndReply() {
        val me = loginAs(4)
        val author = user("13900000002", nickname = "作者")
        val g = circle(author, "读书会")
        join(g, me)
        val t = theme(g, author, "一本好书")
        val a = open(ThemeDetailActivity::class.java, bundle(IntentKey.THEME_INFO to info(t, me.userNo), IntentKey.GROUP_ID to g.groupId, IntentKey.IS_SHARE to 1))
        assertEquals("一本好书", a.findViewById<TextView>(R.id.home_content_tv).text.toString())

        a.findViewById<View>(R.id.home_zan_iv).performClick()
        waitFor { a.findViewById<TextView>(R.id.tvZan).text.toString() == me.nickname }

        a.findViewById<View>(R.id.flComment).performClick()
        // The flComment click opens the comment dialog, and send fills in and submits that dialog.
        send("说得好")
        val comments = a.findViewById<RecyclerView>(R.id.rvCommentList)
        waitFor { a.findViewById<TextView>(R.id.tvCommentCount).text.toString() == "评论(1)" }
        val first = server { this.comments.single() }
        assertEquals(listOf("说得好", me.userNo, null), listOf(first.text, first.userNo, first.preCommentId))

        // Clicking a comment row makes the next send a reply to it. The stored comment carries
        // that comment's id as preCommentId and its author as preUserNo. Here the author is the
        // same user, so the row reads "me 回复 me : 谢谢".
        rowWith(comments, "说得好").performClick()
        send("谢谢")
        waitFor { texts(comments).any { it.contains("回复") } }
        val reply = server { this.comments.last() }
        assertEquals(listOf("谢谢", first.id, me.userNo), listOf(reply.text, reply.preCommentId, reply.preUserNo))
        assertTrue(texts(comments).contains("${me.nickname} 回复 ${me.nickname} : 谢谢"))
    }

    /**
     * Uses ShadowDialog's latest dialog, so it must follow the click that opened the dialog;
     * otherwise an older dialog would get the text.
     */
    private fun send(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etCommentContent).setText(text)
        dialog.findViewById<View>(R.id.tvCommentSend).performClick()
    }
}
