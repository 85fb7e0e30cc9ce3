package cn.valtetor.action.ui.circle.more

import cn.valtetor.action.ui.circle.search.GroupModel

/**
 * 搜索圈子返回model
 */

data class GroupMoreModel(
    val context: ArrayList<GroupModel>,
    val message: String,
    val status: String,
)
