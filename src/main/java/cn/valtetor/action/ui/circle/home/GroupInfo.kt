package cn.valtetor.action.ui.circle.home

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One circle as getGroupInfo returns it, seen by the asking user: userNo and nickname are the
 * owner's; joinTime (ms) and ord (rank by joining) are the asking member's.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class GroupInfo(
    val groupId: String?,
    val groupCode: String?,
    val userNo: Int,
    val nickname: String?,
    var groupTitle: String?,
    var groupAbout: String?,
    var groupImage: String?,
    var groupType: Int,
    var isMemberOpen: Int,
    var isShareTheme: Int,
    var isOutmemberLook: Int,
    var userCount: Int,
    val themeCount: Int,
    val createDay: Int,
    val joinTime: Long,
    val ord: Int
) : Parcelable
