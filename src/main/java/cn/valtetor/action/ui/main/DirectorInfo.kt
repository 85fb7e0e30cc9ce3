/*
 * Holds a person's profile fields, all nullable and mutable, and implements Parcelable so it can
 * be put into a Bundle or Intent.
 */
package cn.valtetor.action.ui.main

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, including the CREATOR, so the lint check for a missing
 * CREATOR is suppressed here.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class DirectorInfo (
        var age: Int?,
        var sex: Int?,
        var college: String?,
        var real_name: String?,
        var english_name: String?,
        var height: String?,
        var weight: String?,
        var profession: String?,
        var identity_id: String?,
        var photo_url: String?,
        var live_place: String?,
        var nation: String?,
        var label_id: String?,
        var specialty: String?,
        var works: String?,
        var wechart: String?,
        var native_place: String?,
        var nickname: String?,
        var image_url: String?,
        var vod_url: String?
) : Parcelable
