/*
 * Drives the director and professional-actor certification screens under Robolectric as a user
 * would, and checks both what the screens show and what the stub server stores. Each test logs in
 * as a type 4 user and opens a screen through ProfileTest.open with the extras the app passes. It
 * then types into fields and answers each picker by building the started picker activity and
 * feeding its result back to the caller. On success the test waits for the screen to finish and
 * start MainActivity, then reads the user and profile inside server so the backend store is
 * locked. On refusal it checks the last toast and that the user's type is still 4.
 */
package cn.valtetor.action.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.MainActivity
import cn.valtetor.action.ui.playbill.type.BillTypeActivity
import cn.valtetor.action.ui.verified.director.DirectorAuditActivity
import cn.valtetor.action.ui.verified.pro.ProActorProveBean
import cn.valtetor.action.ui.verified.pro.ProActorUploadActivity
import cn.valtetor.action.ui.verified.pro.ProActorworksActivity
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.ui.AlbumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Backend
import stubserver.User

/** Director and professional-actor certification. */
class CertificationTest : ProfileTest() {

    /** Picks [index] (0-based) in the BillTypeActivity that [a] started, as the user would. */
    private fun pickType(a: Activity, index: Int) {
        // The click just before started the picker for a result, and nextStartedActivityForResult
        // consumes that entry, so a second call without a new click finds nothing.
        val started = shadowOf(a).nextStartedActivityForResult
        // Building the picker from the very intent the screen started keeps whatever extras the
        // screen passed to it.
        val picker = Robolectric.buildActivity(BillTypeActivity::class.java, started.intent).setup().get()
        val list = picker.findViewById<ListView>(R.id.lvBillType)
        // performItemClick runs the list's item listener; the pick is expected to set a result and
        // finish the picker, which the next line asserts.
        list.performItemClick(list.getChildAt(index), index, index.toLong())
        assertTrue(picker.isFinishing)
        // receiveResult hands the picker's result code and intent to the caller for the original
        // request, completing the round trip a device would make.
        shadowOf(a).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Fills the first works row (山海, 张三, 李四) and picks its type 院线电影; the works list comes back. */
    private fun firstWork(a: Activity): RecyclerView {
        // The works list binds its rows asynchronously, so the first holder is awaited before
        // typing into it.
        val rows = a.findViewById<RecyclerView>(R.id.director_recycler_rv)
        waitFor { rows.findViewHolderForAdapterPosition(0) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        type(row, R.id.works_name_et, "山海")
        type(row, R.id.works_director_et, "张三")
        type(row, R.id.works_actor_et, "李四")
        // The row's type area starts the BillTypeActivity that pickType answers; the picker's
        // index 2 is later shown as 院线电影 and stored as workType 3.
        row.findViewById<View>(R.id.works_type_ll).performClick()
        pickType(a, 2)
        return rows
    }

    private fun directorAudit(u: User) = open(DirectorAuditActivity::class.java, Bundle().apply { putString(IntentKey.IDENTITY_ID, u.identityId) })

    @Test
    fun directorCertificationWithWorksMakesTheUserADirector() {
        // The user starts as type 4; the success path expects type 1 afterwards.
        val me = loginAs(4)
        val a = directorAudit(me)
        // The phone field comes prefilled from the logged-in user.
        assertEquals(me.phone, text(a, R.id.director_phone_number_et))
        type(a.window.decorView, R.id.director_common_name_et, "王导")
        type(a.window.decorView, R.id.director_email_et, "wang@example.com")
        val rows = firstWork(a)
        // The picked type makes the list rebind the row, so the holder is awaited again before
        // reading it.
        waitFor { rows.findViewHolderForAdapterPosition(0) != null }
        assertEquals("院线电影", text(rows.findViewHolderForAdapterPosition(0)!!.itemView, R.id.director_type_tv))

        // Upload validates, sends the certification, then finishes and starts MainActivity;
        // waitFor covers the asynchronous request.
        a.findViewById<View>(R.id.director_upload_tv).performClick()
        waitFor { a.isFinishing }
        assertNotNull(started(a, MainActivity::class.java))
        // Under the store lock the type has become 1, the common name has become the nickname, and
        // the work is stored as (山海, 3) for the picker's third entry.
        server {
            assertEquals(1, me.type)
            assertEquals("王导", me.nickname)
            assertEquals(listOf("山海" to 3), profile(me).workList.map { it.workName to it.workType })
        }
        // identity goes through the app's own Retrofit client, so this checks that getIdentityInfo
        // also lists the new work.
        assertEquals(listOf("山海"), identity(me).usrWorkList.map { it.workName })
    }

    @Test
    fun directorCertificationNeedsANameAndCompleteWorks() {
        val me = loginAs(4)
        val a = directorAudit(me)
        // With nothing typed, validation stops at the common name before any request.
        a.findViewById<View>(R.id.director_upload_tv).performClick()
        assertEquals("请输入常用名", lastToast())
        type(a.window.decorView, R.id.director_common_name_et, "王导")
        a.findViewById<View>(R.id.director_upload_tv).performClick()
        // A name alone is refused: at least one complete works row is required.
        assertEquals("请完成作品", lastToast())

        // a typed work and a second, blank one
        val rows = firstWork(a)
        // The list gets a 1080-wide, 6000-tall layout so that row 1, which holds the add control,
        // is laid out and has a holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0); rows.layout(0, 0, 1080, 6000)
        // Clicking add on row 1 appends a blank work, leaving one filled and one empty row.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.director_add_tv).performClick()
        // one row view bound to each row in turn, as when the list recycles it, shows that row's type
        val adapter = rows.adapter!!
        // One holder is bound to row 0 and then row 1; the type text must follow each bind, giving
        // 院线电影 and then an empty string rather than keeping the first row's type.
        val holder = adapter.createViewHolder(rows, adapter.getItemViewType(0))
        assertEquals(listOf("院线电影", ""), (0..1).map { adapter.bindViewHolder(holder, it); text(holder.itemView, R.id.director_type_tv) })
        // Upload is still refused while any row is incomplete, and the server keeps type 4.
        a.findViewById<View>(R.id.director_upload_tv).performClick()
        assertEquals("请完成作品", lastToast())
        server { assertEquals(4, me.type) }
    }

    /**
     * Only a few positions of the bean are set, among them the user's identityId; the rest are
     * empty strings and a trailing 0.
     */
    private fun proWorks(u: User) = open(ProActorworksActivity::class.java, Bundle().apply {
        putSerializable(IntentKey.PROACTOR_PROBEAN,
            ProActorProveBean("", "180", "", u.identityId, "", "", "杭州市", "", "", "阿飞", "", "70", "", 0))
    })

    @Test
    fun professionalCertificationWithWorksPhotosAndVideos() {
        val me = loginAs(4)
        val works = proWorks(me)
        type(works.window.decorView, R.id.proActorWorksNameEt, "长河")
        works.findViewById<View>(R.id.proActorWorkTypeTv).performClick()
        // Index 0 of the type picker is chosen; its label is not checked.
        pickType(works, 0)
        type(works.window.decorView, R.id.proActorWorksDirectorEt, "张三")
        type(works.window.decorView, R.id.proActorNameEt, "阿飞")
        type(works.window.decorView, R.id.proActorCharactorEt, "船夫")
        // Next validates the works form and starts ProActorUploadActivity; started drains the
        // started-activity queue, so the intent is kept in next as soon as it is found.
        works.findViewById<View>(R.id.proActorWorksNextTv).performClick()
        var next: Intent? = null
        waitFor { started(works, ProActorUploadActivity::class.java)?.also { next = it } != null }
        val upload = Robolectric.buildActivity(ProActorUploadActivity::class.java, next).setup().get()

        // Each layout click opens the album picker, whose answer is injected through
        // AlbumActivity.sResult with code 110 for the image and 120 for the video.
        upload.findViewById<View>(R.id.uploadImgLayout).performClick()
        AlbumActivity.sResult.onAction(110, arrayListOf(AlbumFile(file("fei.png").path, 1)))
        upload.findViewById<View>(R.id.uploadVideoLayout).performClick()
        AlbumActivity.sResult.onAction(120, arrayListOf(AlbumFile(video("fei.mp4").path, 2)))
        // The adapters fill after the asynchronous handling of each pick, so both sizes are
        // awaited.
        waitFor { upload.mImageAdapter.size == 1 && upload.mVideoAdapter.size == 1 }

        // Commit finishes the upload screen and starts MainActivity, and the works screen must be
        // finishing as well.
        upload.findViewById<View>(R.id.proActorUploadCommitTv).performClick()
        waitFor { upload.isFinishing }
        assertNotNull(started(upload, MainActivity::class.java))
        assertTrue(works.isFinishing)
        // On the server the type becomes 3, the work keeps its role, one image URL is stored, and
        // vodUrl contains the videoId the video adapter received from the upload.
        server {
            assertEquals(3, me.type)
            assertEquals(listOf("长河" to "船夫"), profile(me).workList.map { it.workName to it.role })
            assertEquals(1, profile(me).imageUrls.size)
            assertTrue(profile(me).vodUrl.contains(upload.mVideoAdapter.data[0].videoId!!))
        }
    }

    @Test
    fun professionalCertificationNeedsItsFields() {
        val me = loginAs(4)
        val works = proWorks(me)
        // On an empty form Next stops at the first field check and starts nothing.
        works.findViewById<View>(R.id.proActorWorksNextTv).performClick()
        assertEquals("请输入剧名", lastToast())
        // The upload screen is opened directly with the same bean, so its own validation is
        // checked apart from the works step.
        val upload = open(ProActorUploadActivity::class.java, Bundle().apply {
            putSerializable(IntentKey.PROACTOR_PROBEAN, works.intent.getSerializableExtra(IntentKey.PROACTOR_PROBEAN))
        })
        upload.findViewById<View>(R.id.proActorUploadCommitTv).performClick()
        // Commit without any image is refused, and the type stays 4.
        assertEquals("请选择图片", lastToast())
        server { assertEquals(4, me.type) }
    }
}
