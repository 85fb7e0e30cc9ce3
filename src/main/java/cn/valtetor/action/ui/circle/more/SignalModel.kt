/*
 * Parcelable holder of three nullable fields, so an instance can be put into an Intent or Bundle.
 */
package cn.valtetor.action.ui.circle.more

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class SignalModel(val is_theme: Int?,
                       val member_identity: Int?,
                       val identity_id: String?): Parcelable{
}
