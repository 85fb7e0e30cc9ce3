package cn.valtetor.action.core

import android.os.Looper
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.oss.OssUploadListener
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.http.vod.VodUpload
import cn.valtetor.action.support.AppTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.Backend
import java.io.File
import java.net.URL

/**
 * The upload contract the screens rest on: the synchronous upload methods answer the object's URL
 * at once (callers send it to the API right away) and the file reaches the object storage after;
 * VodUpload answers a video id on the main thread once the video is stored.
 */
class UploadTest : AppTest() {

    private fun file(name: String, bytes: ByteArray) = File(app.cacheDir, name).apply { writeBytes(bytes) }

    @Test
    fun ossUploaderAnswersTheUrlAtOnceAndStoresTheFile() {
        val photo = file("avatar.png", byteArrayOf(1, 2, 3, 4))
        val heard = ArrayList<String?>()
        val uploader = OssUploader(app)
        uploader.setOssUploadListener(object : OssUploadListener {
            override fun onSuccess(fileurl: String?) { synchronized(heard) { heard.add(fileurl) } }
            override fun onFail(e: String?) { synchronized(heard) { heard.add("failed: $e") } }
        })

        val url = uploader.uploadLocalAvatar(1001, photo.path)
        assertTrue(url, url.startsWith(Backend.baseUrl + "oss/avatar/1001/") && url.endsWith(".png"))
        waitFor { synchronized(heard) { heard.isNotEmpty() } }
        assertEquals(listOf<String?>(url), heard)
        assertArrayEquals(photo.readBytes(), URL(url).readBytes())

        // Pictures already on the server are sent again as they are; several become one "a,b" string.
        val urls = uploader.uploadInfoImage("1001", listOf(url, photo.path)).split(",")
        assertEquals(2, urls.size)
        assertEquals(url, urls[0])
        waitFor { synchronized(heard) { heard.size == 2 } }
        assertArrayEquals(photo.readBytes(), URL(urls[1]).readBytes())
    }

    @Test
    fun vodUploadStoresTheVideoAndAnswersItsIdOnTheMainThread() {
        val video = file("clip.mp4", ByteArray(2048) { it.toByte() })
        var answer: String? = null
        var onMain = false
        VodUpload.uploadInfoVideo(app, 1001, video.path, object : VodUpload.OnUpdateListener {
            override fun uploadSucceed(videoId: String) {
                onMain = Looper.myLooper() == Looper.getMainLooper()
                answer = videoId
            }
            override fun uploadFailed() { answer = "failed" }
        })
        waitFor { answer != null }
        assertTrue(onMain)
        val videoId = answer!!

        val info = RetrofitClient.apiService.getAliVodInfo(videoId).blockingFirst()
        assertEquals(StateValue.RESPONSE_OK, info.status)
        assertEquals("Normal", info.context!!.Status)
        assertArrayEquals(video.readBytes(), URL(info.context!!.PlayURL).readBytes())
    }
}
