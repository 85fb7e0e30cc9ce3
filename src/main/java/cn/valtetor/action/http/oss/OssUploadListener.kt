package cn.valtetor.action.http.oss

/**
 * Result of one upload to the object storage; called on a background thread.
 */
interface OssUploadListener {
    fun onSuccess(fileurl: String?)

    fun onFail(e: String?)
}
