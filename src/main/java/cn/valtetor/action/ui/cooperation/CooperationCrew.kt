package cn.valtetor.action.ui.cooperation

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Des： 合作的剧组（我的合作、协拍工具的剧组列表）；字段与首页剧组 IndexBill 同名
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class CooperationCrew(
    val crew_id: String,
    val crew_name: String?,
    val crew_theme: String?,
    val crew_type: Int,             // 1 电视剧 … 6 舞台剧, 其他
    val crew_image: String?,
    val boot_time: String?,         // 开机时间
    val shoot_address: String?,
    val shoot_cycle: Int,           // 拍摄周期(天)
    val create_time: Long,
    val update_time: String?,
    val user_no: Int                // 剧组所属(副导演)
) : Parcelable
