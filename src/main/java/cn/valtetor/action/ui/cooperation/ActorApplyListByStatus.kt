package cn.valtetor.action.ui.cooperation

/**
 * Des： 演员报名记录（按报名状态查询）
 */
data class ActorApplyListByStatus(
    val actor_apply_id: String,
    val user_no: Int,
    val nickname: String?,
    val age: Int,
    val live_place: String?,
    val sex: Int,
    val photo_url: String?,
    val status: Int,            // 副导演审核: 0 待定 1 通过 2 拒绝 3 撤回
    val lead_status: Int,       // 协拍审核: 0 待定 1 通过 2 拒绝
    val lead_user_no: Int,
    val create_time: Long
)
