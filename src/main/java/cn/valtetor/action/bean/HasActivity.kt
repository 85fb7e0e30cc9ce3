package cn.valtetor.action.bean

/**
 * 是否有活动入口
 */
data class HasActivity(
    var isOpen: Int,
    var page: Int
)
