package cn.valtetor.action.ui.cooperation

/**
 * Des： 合作排期中的一天："yyyy-MM-dd" 与当天的角色档期
 */
data class CrewCoopScheduleTime(
    val create_time: String,
    val children: ArrayList<CooperationCrewSchedule>
)
