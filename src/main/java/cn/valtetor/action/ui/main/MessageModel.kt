/*
 * Immutable message record made Parcelable through @Parcelize, which generates the parcel code;
 * role_name and actor_require_id may be null.
 */
package cn.valtetor.action.ui.main

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MessageModel(
    val create_time: Long,
    val role_name: String?,
    val message: String,
    val actor_require_id: String?,
    val status: String
) : Parcelable
