/*
 * Describes one bill entry with its time, amount, type codes and related party. @Parcelize
 * generates the Parcelable code, so entries can be passed between Android components. relation_id,
 * name and head may be null.
 */
package cn.valtetor.action.ui.wallet.bill

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
data class WalletRecord(
    val create_time:Long,
    val notes:String,
    val price:Float,
    val record_id:String,
    val relation_id:String?,
    val crew_name:String,
    val settlement_Modes:Int,
    val name:String?,
    val head:String?,
    val explain:String,
    val record_type:Int,
    val pay_way:Int,
    val type:Int
):Parcelable
