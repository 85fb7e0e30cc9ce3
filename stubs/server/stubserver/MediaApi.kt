// Stand-in for the app's backend, which cannot be had here: the video service (VodUpload). A video
// gets an id and an upload address in the object storage (/oss/vod/<id>/<file>); its file is PUT
// there; its info and play auth are computed from whether the file has arrived.
// Paths and parameter names follow http/retrofit/ApiService.kt (uploadVod, getAliVodInfo,
// getAuthInfoById); field names follow http/vod/AliVodModel, AliVodInfoModel, ui/user/player/AuthInfo.
package stubserver

import java.util.UUID

class Video(val videoId: String, val title: String, val key: String, val created: Long)

class MediaData {
    val videos = LinkedHashMap<String, Video>()
}

object MediaApi {

    fun register(routes: Routes, store: Store) {
        val data = store.part("media") { MediaData() }

        // VodUpload: a new video id and the address its file goes to.
        routes.get("ossFile/vodUpload") { r ->
            val fileName = r.need("file_name").substringAfterLast('/')
            val title = r.str("title") ?: fileName
            val id = UUID.randomUUID().toString().replace("-", "")
            val video = Video(id, title, "vod/$id/$fileName", System.currentTimeMillis())
            data.videos[id] = video
            ok(mapOf(
                "VideoId" to id,
                "UploadAddress" to base(r) + "oss/" + video.key,
                "UploadAuth" to token(id)
            ))
        }

        routes.get("api/aliVod/getAliVodInfo") { r ->
            val video = data.videos[r.need("vod_id")] ?: refuse("视频不存在")
            val stored = store.objects[video.key]
            ok(mapOf(
                "VideoId" to video.videoId,
                "Title" to video.title,
                "Status" to if (stored == null) "Uploading" else "Normal",
                "PlayURL" to if (stored == null) null else base(r) + "oss/" + video.key,
                "Size" to (stored?.bytes?.size ?: 0)
            ))
        }

        // VodPlayerPresenter: the play auth of a video whose file has arrived.
        routes.get("ossFile/getAuthInfoById") { r ->
            val video = data.videos[r.need("vod_id")] ?: refuse("视频不存在")
            if (store.objects[video.key] == null) refuse("视频尚未上传完成")
            ok(mapOf(
                "PlayAuth" to token(video.videoId),
                "VideoMeta" to gson.toJson(mapOf(
                    "VideoId" to video.videoId,
                    "Title" to video.title,
                    "PlayURL" to base(r) + "oss/" + video.key
                ))
            ))
        }
    }

    /** "http://host:port/" as the client reached the server. */
    private fun base(r: Request): String = "http://" + (r.headers["host"] ?: ("127.0.0.1:" + Backend.port)) + "/"

    private fun token(videoId: String): String =
        java.util.Base64.getEncoder().encodeToString(("vod:" + videoId).toByteArray())
}
