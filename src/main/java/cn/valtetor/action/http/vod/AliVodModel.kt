package cn.valtetor.action.http.vod

import cn.valtetor.action.ui.main.BaseModel

/**
 * Reply of ossFile/vodUpload: the id the new video gets and the address its file is PUT to.
 */
data class AliVodModel(val message: String, val status: String, val context: UploadInfo?) : BaseModel() {

    data class UploadInfo(val VideoId: String, val UploadAddress: String, val UploadAuth: String?)
}
