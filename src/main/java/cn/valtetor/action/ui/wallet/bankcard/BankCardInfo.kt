/*
 * Holds one bound account entry from the bank-card API; @Parcelize generates the Parcelable
 * implementation.
 */
package cn.valtetor.action.ui.wallet.bankcard

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class BankCardInfo(
    val bankCardId:String,
    val bankCardNum:String,
    val bankName:String,
    val realName:String,
    val userNo:Int,
    val createTime:Long
)
  : Parcelable
