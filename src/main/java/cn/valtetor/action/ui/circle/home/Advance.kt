/*
 * Parcelable record holding a nickname, a photo URL, an is_apply flag, an apply_time value and a
 * nullable user number.
 */
package cn.valtetor.action.ui.circle.home

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Advance(
        val nickname: String?,
        val photo_url: String?,
        val is_apply: Int,
        val apply_time: Long,
        val user_no: Int?
) : Parcelable
