/*
 * Holds one theme's data: its group, text, image URLs, like, comment and advance lists, and flag
 * fields stored as Int. @Parcelize generates the Parcelable code, so a ThemeInfo can be put into
 * an Intent or Bundle. Only apply_num, nickname, photo_url and advanceList may be null.
 */
package cn.valtetor.action.ui.circle.home

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ThemeInfo(
    val create_time: Long,

    val group_code: String,

    val group_id: String,

    val group_title: String,

    val is_collection: Int,

    val is_cream: Int,

    val is_like: Int,

    val is_my: Int,

    val is_apply: Int,

    val theme_type: Int,

    val is_top: Int,
    val apply_num: Int?,

    val member_identity: Int,
    val nickname: String?,

    val photo_url: String?,

    val theme_id: String,

    val theme_image: ArrayList<String>,
    val advanceList: ArrayList<Advance>?,
    val likeList: ArrayList<Zan>,
    val theme_txt: String,

    val user_no: Int,

    val commentList: ArrayList<CommentList>
) : Parcelable
