package cn.valtetor.action.ui.circle.more

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 圈子代理列表类
 */

@SuppressLint("ParcelCreator")
@Parcelize
data class AgentLevel(
    val groupId: String?,
    val agentLevelId: String?,
    val agentLevelName: String?,
    val createTime: Long,
) : Parcelable
