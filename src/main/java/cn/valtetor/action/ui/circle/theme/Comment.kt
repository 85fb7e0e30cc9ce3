/*
 * Holds one comment and its author fields, with nested CommentSingle entries kept in children.
 */
package cn.valtetor.action.ui.circle.theme

import java.util.ArrayList

data class Comment(
    val children: ArrayList<CommentSingle>,
    val comment_id: String,
    val comment_text: String,
    val create_time: Int,
    val nickname: String,
    val photo_url: String,
    val pre_nickname: String,
    val user_no: Int
)
