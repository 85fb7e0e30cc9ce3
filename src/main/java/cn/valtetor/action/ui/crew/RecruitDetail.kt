/*
 * Holds one recruitment entry as an immutable Parcelable value, so it can travel between Android
 * components inside an Intent or Bundle.
 */
package cn.valtetor.action.ui.crew

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class RecruitDetail(
    val actor_require_id: String,
    val actor_require_status: Int,
    val age: String,// 要求年龄
    val create_time: String,
    val crew_id: String,// 剧组id
    val is_apply: Int,// 是否已报名
    val is_continu: Int,// 是否长期
    val is_my: Int,// 是否是自己
    val order_id: String,// 订单ID
    val people_num: Int,// 总人数
    val recruit_id: String,// 招募id
    val role_name: String?,
    val grouping: String?,
    val schedule_type: String,// 日程类型
    val screen_type: String?,
    val set_time: Long,
    val sex: Int,// 性别
    val sign_num: Int,// 报名人数
    val type: Int,
    val user_no: Int
): Parcelable
