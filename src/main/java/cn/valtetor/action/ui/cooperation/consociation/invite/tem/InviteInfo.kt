package cn.valtetor.action.ui.cooperation.consociation.invite.tem

import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadApplyInfo

/**
 * Des： 协拍对演员的邀请：status 0 待回复, 1 已同意, 2 已拒绝；leadApplyInfo 为邀请协拍的申请信息
 */
data class InviteInfo(
    val invite_id: String,
    val actor_require_id: String,
    val lead_user_no: Int,
    val user_no: Int,
    val status: Int,
    val leadApplyInfo: LeadApplyInfo
)
