package cn.valtetor.action.ui.cooperation

import cn.valtetor.action.ui.main.BaseModel

/**
 * Des： 合作剧组列表
 */
data class CrewCoopResponse(
    val message: String,
    val status: String,
    val context: ArrayList<CooperationCrew>
) : BaseModel()
