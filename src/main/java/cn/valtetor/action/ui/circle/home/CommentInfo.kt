/*
 * Immutable comment record that Parcelize makes Parcelable so it can travel in a Bundle; only
 * photo_url and pre_nickname may be null.
 */
package cn.valtetor.action.ui.circle.home

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CommentInfo(val comment_id:String,
                       val comment_text:String,
                       val create_time:Long,
                       val nickname:String,
                       val photo_url:String?,
                       val pre_nickname:String?,
                       val user_no:Int) : Parcelable{

}
