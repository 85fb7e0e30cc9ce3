package cn.valtetor.action.http.vod

import android.content.Context
import android.util.Log

import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.retrofit.RetrofitClient

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Uploads a video to the video service: asks the server for a video id and an upload address
 * (ossFile/vodUpload), PUTs the file there, and reports the video id. The listener is called on
 * the main thread.
 */
object VodUpload {

    private const val TAG = "VodUpload"

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    fun uploadInfoVideo(context: Context?, userNo: Int, path: String, listener: OnUpdateListener) {
        val file = File(path)
        if (!file.isFile) {
            Log.w(TAG, "no such file: $path")
            listener.uploadFailed()
            return
        }
        // The returned Disposable is not kept: the upload finishes even if the screen closes.
        RetrofitClient.apiService.uploadVod(file.name, userNo.toString() + "_" + file.name)
            .subscribeOn(Schedulers.io())
            .flatMap { model ->
                val info = model.context
                if (model.status != StateValue.RESPONSE_OK || info == null) {
                    throw IllegalStateException(model.message)
                }
                val request = Request.Builder()
                    .url(info.UploadAddress)
                    .put(RequestBody.create(MediaType.parse(OssUploader.contentType(file.name)), file))
                    .build()
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code())
                }
                Observable.just(info.VideoId)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ videoId ->
                listener.uploadSucceed(videoId)
            }, { e ->
                Log.w(TAG, "video upload failed: $e")
                listener.uploadFailed()
            })
    }

    interface OnUpdateListener {
        fun uploadSucceed(videoId: String)

        fun uploadFailed()
    }
}
