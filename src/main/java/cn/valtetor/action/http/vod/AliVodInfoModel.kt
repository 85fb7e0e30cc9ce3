package cn.valtetor.action.http.vod

import cn.valtetor.action.ui.main.BaseModel

/**
 * Reply of api/aliVod/getAliVodInfo: a stored video. Status is "Uploading" until its file has
 * arrived, then "Normal".
 */
data class AliVodInfoModel(val message: String, val status: String, val context: VodInfo?) : BaseModel() {

    data class VodInfo(
        val VideoId: String,
        val Title: String?,
        val Status: String,
        val PlayURL: String?,
        val Size: Long
    )
}
