package cn.valtetor.action.ui.circle.home

import cn.valtetor.action.ui.main.BaseModel

/**
 * Reply of getGroupInfo.
 */
data class GroupInfoModel(val message: String, val status: String, val context: GroupInfo) : BaseModel()
