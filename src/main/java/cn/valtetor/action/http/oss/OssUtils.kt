/*
 * Wraps the Alibaba Cloud OSS Android SDK in one shared object. init creates a single client on
 * first use, with a Shanghai endpoint and the timeout and retry settings set up when the object
 * loads. download then issues an asynchronous request against the "hzaction" bucket. upload does
 * the same for puts. Each result goes to the one listener registered for that direction, and each
 * failure is also logged with a direction label. A request made before init finds a null client
 * and does nothing.
 */
package cn.valtetor.action.http.oss

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.orhanobut.logger.Logger
import java.io.IOException
import java.io.InputStream

object OssUtils {
    /**
     * Stays null until init runs, and the safe calls below rely on that.
     */
    private var oss: OSSClient? = null
    /**
     * Holds at most one listener per direction. The callbacks read these fields when a request
     * completes, so the listener set at that moment gets the result.
     */
    private var mUploadListener: OnUploadListener? = null
    private var mDownloadListener: OnDownloadListener? = null

    private val credentialProvider = OSSStsTokenCredentialProvider(
        "YOUR_ACCESS_KEY_ID",
        "YOUR_ACCESS_KEY_SECRET",
        ""
    )
    private val conf: ClientConfiguration = ClientConfiguration()

    /**
     * Runs when the object is first accessed, before init can build the client, so the client is
     * created with these limits.
     */
    init {
        conf.connectionTimeout = 15 * 1000 // 连接超时15秒
        conf.socketTimeout = 15 * 1000 // socket超时15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数5个
        conf.maxErrorRetry = 2 // 失败后最大重试次数2次
    }

    /**
     * Repeat calls keep the first client, even if a different context is passed. It returns the
     * object so calls can be chained.
     */
    fun init(context: Context): OssUtils {
        if (oss == null) {
            oss = OSSClient(context, "oss-cn-shanghai.aliyuncs.com", credentialProvider, conf)
        }
        return this@OssUtils
    }

    private fun upload(ossPath: String, imgPath: String?) {
        // Arguments are the bucket name, the object key inside the bucket, and the local file path
        // to send.
        val put = PutObjectRequest("hzaction", ossPath, imgPath)
        put.setProgressCallback { _, _, _ -> }
        oss?.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                mUploadListener?.uploadSuccess()
            }

            override fun onFailure(
                request: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                mUploadListener?.uploadFailure()
                // Code 0 makes log label these lines "upload".
                log(clientException, serviceException, 0)

            }
        })
    }

    /**
     * Calls init first, so the client exists before download uses it.
     */
    fun downloadImage(context: Context, path: String) {
        init(context)
        download(path)
    }

    private fun download(path: String) {
        val get = GetObjectRequest("hzaction", path)
        get.setProgressListener { _, _, _ -> }
        oss?.asyncGetObject(get, object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
            override fun onSuccess(request: GetObjectRequest?, result: GetObjectResult?) {
                // If the result or its content is null, the read below yields -1 at once and the
                // download counts as a success.
                val inputStream: InputStream? = result?.objectContent
                val buffer = ByteArray(2048)
                var len: Int
                var failed = false
                try {
                    // read the whole content, discarding it
                    while ((inputStream?.read(buffer) ?: -1).apply { len = this } != -1) {

                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    failed = true
                } finally {
                    // Closing happens in finally, so the stream is released even after an
                    // IOException. The listener is told only after the close, with failed choosing
                    // which callback runs.
                    inputStream?.close()
                    if (failed) {
                        mDownloadListener?.downloadFailure()
                    } else {
                        mDownloadListener?.downloadSuccess()
                    }
                }
            }

            override fun onFailure(
                request: GetObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                mDownloadListener?.downloadFailure()
                // Code 1 makes log label these lines "download".
                log(clientException, serviceException, 1)
            }
        })
    }

    /**
     * Maps type to a label: 0 is "upload", 1 is "download", and anything else is "other". Each
     * non-null exception is logged separately. If both are null, nothing is written.
     */
    private fun log(clientException: ClientException?, serviceException: ServiceException?, type: Int) {
        val s: String = when (type) {
            0 -> {
                "upload"
            }
            1 -> {
                "download"
            }
            else -> {
                "other"
            }

        }
        if (clientException != null) {
            Logger.i(s + "  client exception: $clientException")
        }
        if (serviceException != null) {
            Logger.i(s + "  ErrorCode: " + serviceException.errorCode)
            Logger.i(s + "  RequestId: " + serviceException.requestId)
            Logger.i(s + "  HostId: " + serviceException.hostId)
            Logger.i(s + "  RawMessage: " + serviceException.rawMessage)
        }
    }

    /**
     * Replaces any earlier upload listener rather than adding to a list.
     */
    fun addOnUploadListener(listener: OnUploadListener) {
        mUploadListener = listener
    }

    fun addOnDownloadListener(listener: OnDownloadListener) {
        mDownloadListener = listener
    }

    interface OnUploadListener {
        fun uploadSuccess()

        fun uploadFailure()
    }

    interface OnDownloadListener {
        fun downloadSuccess()

        fun downloadFailure()
    }
}
