package cn.valtetor.action.ui.circle.search

/**
 * A theme found by a keyword search, with the circle it belongs to.
 */
data class ThemeModel(
    val group_id: String,
    val theme_id: String,
    val group_title: String?,
    val theme_txt: String?,
    val nickname: String?,
    val photo_url: String?,
    val create_time: Long
)
