package cn.valtetor.action.http.oss

import android.content.Context
import android.util.Log

import cn.valtetor.action.constant.C

import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Uploads local files to the object storage, which the app's server keeps under C.BASE_URL + "oss/"
 * (HTTP PUT stores an object, GET serves it back).
 *
 * The upload* methods that return a String are called on the main thread right before the caller
 * sends the result to the API: they name the object and return its URL at once, and the file is
 * sent in the background (the listener set with setOssUploadListener hears how each one went). A
 * path that is already a URL (a picture uploaded earlier) is returned as it is; an empty path gives "".
 */
class OssUploader(context: Context) {

    private val appContext: Context = context.applicationContext ?: context
    private var mListener: OssUploadListener? = null

    fun setOssUploadListener(listener: OssUploadListener) {
        mListener = listener
    }

    /** Avatar, id card photo or cover picture; returns its URL. */
    fun uploadLocalAvatar(userNo: Int, path: String?): String = upload("avatar/$userNo", path, mListener)

    /** Crew poster; returns its URL. */
    fun uploadCrewPost(userNo: Int, path: String?): String = upload("crew/$userNo", path, mListener)

    /** Several pictures; returns their URLs joined by ",". */
    fun uploadInfoImage(userNo: String, paths: List<String>): String =
        paths.filter { it.isNotEmpty() }.joinToString(",") { upload("image/$userNo", it, mListener) }

    /** One picture; only [listener] hears the URL, once the file is stored. */
    fun uploadImage(userNo: Int, path: String?, listener: OssUploadListener) {
        if (path.isNullOrEmpty() || isRemote(path)) {
            if (path.isNullOrEmpty()) listener.onFail("no file") else listener.onSuccess(path)
            return
        }
        val file = File(path)
        if (!file.isFile) {
            listener.onFail("no such file: $path")
            return
        }
        put(objectKey("image/$userNo", path), file, listener)
    }

    private fun upload(folder: String, path: String?, listener: OssUploadListener?): String {
        if (path.isNullOrEmpty()) return ""
        if (isRemote(path)) return path
        val file = File(path)
        if (!file.isFile) {
            Log.w(TAG, "no such file: $path")
            listener?.onFail("no such file: $path")
            return ""
        }
        val key = objectKey(folder, path)
        put(key, file, listener)
        return urlOf(key)
    }

    private fun put(key: String, file: File, listener: OssUploadListener?) {
        val url = urlOf(key)
        val request = Request.Builder()
            .url(url)
            .put(RequestBody.create(MediaType.parse(contentType(file.name)), file))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.w(TAG, "upload $key failed: $e")
                listener?.onFail(e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) {
                        listener?.onSuccess(url)
                    } else {
                        Log.w(TAG, "upload $key refused: ${it.code()}")
                        listener?.onFail("HTTP " + it.code())
                    }
                }
            }
        })
    }

    private fun objectKey(folder: String, path: String): String {
        val name = File(path).name
        val dot = name.lastIndexOf('.')
        val ext = if (dot >= 0) name.substring(dot).toLowerCase() else ""
        return folder + "/" + UUID.randomUUID().toString().replace("-", "") + ext
    }

    companion object {
        private const val TAG = "OssUploader"

        private val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

        /** URL under which the object storage serves [key]. */
        fun urlOf(key: String): String = C.BASE_URL + "oss/" + key

        fun isRemote(path: String): Boolean = path.startsWith("http://") || path.startsWith("https://")

        fun contentType(name: String): String = when (name.substringAfterLast('.', "").toLowerCase()) {
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "mp4" -> "video/mp4"
            "3gp" -> "video/3gpp"
            "mov" -> "video/quicktime"
            else -> "application/octet-stream"
        }
    }
}
