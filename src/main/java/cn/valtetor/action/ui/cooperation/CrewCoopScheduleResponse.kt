package cn.valtetor.action.ui.cooperation

import cn.valtetor.action.ui.main.BaseModel

/**
 * Des： 合作排期（按天）
 */
data class CrewCoopScheduleResponse(
    val message: String,
    val status: String,
    val context: java.util.ArrayList<CrewCoopScheduleTime>
) : BaseModel()
