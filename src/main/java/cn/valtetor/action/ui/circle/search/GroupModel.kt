package cn.valtetor.action.ui.circle.search

/**
 * A circle found by a keyword search; is_join is 1 when the asking user is a member.
 */
data class GroupModel(
    val group_id: String,
    val group_title: String?,
    val group_about: String?,
    val group_image: String?,
    val nickname: String?,
    val user_count: Int,
    val theme_count: Int,
    val group_type: Int,
    val is_join: Int
)
