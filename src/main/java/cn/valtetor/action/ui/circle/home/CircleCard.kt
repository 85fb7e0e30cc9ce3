/*
 * Parcelable pair of nullable business_card and remark strings, with the parcel code generated by
 * @Parcelize.
 */
package cn.valtetor.action.ui.circle.home

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CircleCard(val business_card: String?,
                    val remark: String?) : Parcelable
