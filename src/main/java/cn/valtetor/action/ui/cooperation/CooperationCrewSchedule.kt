package cn.valtetor.action.ui.cooperation

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Des： 演员档期
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class CooperationCrewSchedule(
    val actor_require_id: String,   // 演员要求ID
    val actor_require_status: Int,  // 演员要求状态
    val age: String?,   // 年龄
    val create_time: String?, // 创建时间
    val crew_id: String,
    val is_apply: Int,  // 是否已报名
    val order_id: String,
    val people_num: Int,    // 人数
    val is_continu: Int,    // 是否连档
    val recruit_id: String,
    val schedule_type: String,
    val set_time: Long, // 设置时间
    val sex: Int,   // 性别
    val sign_num: Int,  // 已签到人数
    val type: Int,  // 类型
    val user_no: Int,
    val role_name: String?,
    val user_nos: String?,              // 用户编号
    val grouping: String?,              // 角色分类
    val is_sign: Int                    // 是否已签到
) : Parcelable
