/*
 * Holds one announcement's details; only announcementDetail is non-null, so every other field can
 * be missing.
 */
package cn.valtetor.action.ui.circle.home

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ConticeInfo(
    val address: String?,
    val announcementDetail: String,
    val announcementId: String?,
    val announcementImage: String?,
    val announcementTitle: String?,//公告标题
    val createTime: Long?,
    val lookNum: Int?,
    val isOpen: Int?,
    val startTime: Long?,
    val endTime: Long?
) : Parcelable
