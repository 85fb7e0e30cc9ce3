package cn.valtetor.action.ui.circle.more

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 代理信号详情类
 */

@SuppressLint("ParcelCreator")
@Parcelize
data class LevelModel(
    val identity_id: String?,
    val agent_level_name: String?,
    val member_identity: Int?,
    val is_theme: Int?,
    val agent_level_id: String?
) : Parcelable
