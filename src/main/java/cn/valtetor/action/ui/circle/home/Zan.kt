/*
 * Parcelable pair of an optional nickname and a user number, generated by @Parcelize.
 */
package cn.valtetor.action.ui.circle.home

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Zan(
  val nickname: String?,
  val user_no: Int
) : Parcelable
