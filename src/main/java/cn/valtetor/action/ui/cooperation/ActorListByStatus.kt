/*
 * Holds one actor entry on an order, with editable salary, subsidy and leader-number fields, so it
 * can be passed between Android components.
 */
package cn.valtetor.action.ui.cooperation

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ActorListByStatus(
    val age:Int,
    val live_place:String?, //居住地点
    val actor_apply_id:String?,
    val nickname:String,
    val order_id:String,
    val photo_url:String?,
    var salary:Int, //薪资
    var mSubsidy:Int, //补贴
    var lead_user_no:Int, //领队号
    val sex: Int,
    val create_time:String,
    val user_no:Int, //用户ID
    val actorSignList:ArrayList<ActorSignList>):Parcelable
