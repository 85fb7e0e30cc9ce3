package cn.valtetor.action.ui.user

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One profile video: the id the video service gave it (null until its upload is done), its cover
 * image and the local file it was picked from (absent for videos read back from the server, whose
 * vodUrl JSON holds only videoId and coverURL).
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class VideoModel(
    var videoId: String?,
    var coverURL: String,
    var localPath: String? = null
) : Parcelable
