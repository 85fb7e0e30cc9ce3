package cn.valtetor.action.callback

import cn.valtetor.action.ui.verified.ProveModel

/**
 * Result of uploading a proof video (VideoUtils.uploadProveVideo).
 */
interface OnProveUploadCallback {
    fun uploadSuccess(model: ProveModel)

    fun uploadFailure()
}
