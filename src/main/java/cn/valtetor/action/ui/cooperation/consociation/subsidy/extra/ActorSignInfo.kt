package cn.valtetor.action.ui.cooperation.consociation.subsidy.extra

import cn.valtetor.action.ui.cooperation.ActorSignList

/**
 * Des： 演员在某招募上的报名时间(毫秒)与签到/收工记录
 */
data class ActorSignInfo(
    val order_id: String,
    val user_no: Int,
    val nickname: String?,
    val create_time: Long,
    val actorSignList: List<ActorSignList>
)
