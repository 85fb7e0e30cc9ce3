/*
 * Immutable record of one recruitment requirement; @Parcelize generates the Parcelable code so it
 * can be passed between Android components in a Bundle.
 */
package cn.valtetor.action.ui.cooperation

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ActorRequireInfo(
    val age: String,
    val character_script: String?,
    val collective_address: String,
    val create_time: String,
    val height: String?,
    val is_continu: Int,
    val label_name: String?,           //标签名
    val people_num: Int,  //人数
    val recruit_id: String,
    val role_name: String?,
    val salary: Double,
    val leaderSalary: Double,  //组长的工资
    val set_time: Long,
    val sex: Int,
    val special_require: String?
) : Parcelable {}
