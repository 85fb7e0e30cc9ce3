package cn.valtetor.action.ui.cooperation

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 演员的签到记录（ActorListByStatus.actorSignList）
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class ActorSignList(
    val set_time: Long,              //集合时间
    val sign_time: String?,          //签到时间
    val off_time: String?,           //收工时间
    val collective_address: String?  //集合地点
) : Parcelable
