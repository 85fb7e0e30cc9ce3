package cn.valtetor.action.ui.notification

import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.main.IdentityInfo
import java.util.ArrayList

/**
{
page	String 类型:1-> 加入剧组 2->求带我 3->修改拍摄地点
type	INT 功能用途
rmb	decimal 红包/报酬 的数值
actor_require_id	String 功能归集
order_id	String 红包id
 */

data class CustomModel(
    val page: String,
    val type: Int,
    val rmb: Double,
    val actor_require_id: String,
    val is_my: String?,
    val order_id: String?,  //红包id
    val identity_info_list: ArrayList<IdentityInfo>?,   //有此列表，说明是演员
    val lead_apply_list: ArrayList<ActorListByStatus>?, //有此列表，说明是制片
    val crew_id: String?,           //拍摄管理里角色的ID （流类型）甄别类型
    val all_num: String?
)
