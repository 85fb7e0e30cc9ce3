package cn.valtetor.action.ui.circle.more

import cn.valtetor.action.ui.main.BaseModel

/**
 * 代理列表model
 */

data class AgentLevelModel(
    val context: ArrayList<AgentLevel>,
    val message: String,
    val status: String,
) : BaseModel()
