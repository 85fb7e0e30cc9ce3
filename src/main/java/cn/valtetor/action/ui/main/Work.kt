package cn.valtetor.action.ui.main

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 导演作品（IdentityInfo.usrWorkList）
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Work(
    val workName: String?,
    val performer: String?
) : Parcelable
