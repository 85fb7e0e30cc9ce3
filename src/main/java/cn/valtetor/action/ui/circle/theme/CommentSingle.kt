/*
 * Holds the same fields as Comment, but has no nested children list.
 */
package cn.valtetor.action.ui.circle.theme

data class CommentSingle(
    val comment_id: String,
    val comment_text: String,
    val create_time: Int,
    val nickname: String,
    val photo_url: String,
    val pre_nickname: String,
    val user_no: Int
)
