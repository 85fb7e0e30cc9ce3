/*
 * Uploads a verification video in two stages. The first frame is saved locally before the video
 * upload starts, and that frame is uploaded as the cover only after the video succeeds. A failure
 * in either upload ends in uploadFailure, and a missing frame skips the cover stage.
 */
package cn.valtetor.action.utils

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log

import cn.valtetor.action.callback.OnProveUploadCallback
import cn.valtetor.action.http.oss.OssUploadListener
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.vod.VodUpload
import cn.valtetor.action.ui.verified.ProveModel

import java.io.File
import java.io.FileOutputStream

/**
 * 认证视频上传
 */
object VideoUtils {

    private const val TAG = "VideoUtils"

    /**
     * 上传 path 处的视频，再把它的第一帧作封面上传；都完成后回调 ProveModel（视频 id、本地封面、线上封面）。
     * 取不到封面时两个封面地址为空串。回调可能不在主线程
     */
    fun uploadProveVideo(activity: Activity, path: String, userNo: Int, callback: OnProveUploadCallback) {
        // The frame is taken on the calling thread before any upload begins.
        val frame = saveFirstFrame(activity, path)
        VodUpload.uploadInfoVideo(activity, userNo, path, object : VodUpload.OnUpdateListener {
            override fun uploadSucceed(videoId: String) {
                if (frame == null) {
                    callback.uploadSuccess(ProveModel(videoId, "", ""))
                    return
                }
                // The cover upload starts from inside the video callback, so the video id is known
                // when the model is built.
                OssUploader(activity).uploadImage(userNo, frame, object : OssUploadListener {
                    override fun onSuccess(fileurl: String?) {
                        // A null cover URL from the uploader is passed on as an empty string.
                        callback.uploadSuccess(ProveModel(videoId, frame, fileurl ?: ""))
                    }

                    override fun onFail(e: String?) {
                        callback.uploadFailure()
                    }
                })
            }

            override fun uploadFailed() {
                callback.uploadFailure()
            }
        })
    }

    /**
     * The video's first frame as a JPEG in the cache folder; null when it can't be read.
     */
    private fun saveFirstFrame(activity: Activity, path: String): String? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // A null bitmap means no frame near the start could be decoded.
            val bitmap = retriever.getFrameAtTime(0) ?: return null
            val file = File(activity.cacheDir, "frame_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            return file.path
        } catch (e: Exception) {
            Log.w(TAG, "no frame from $path: $e")
            return null
        } finally {
            // release runs on every path, including the early null return.
            retriever.release()
        }
    }
}
