package cn.valtetor.action.ui.circle.member

/**
 * 成员信息数据模型
 *
 * @param photo_url 头像地址
 * @param nickname 昵称
 * @param jion_time 加入时间
 * @param is_connect 是否可以联系
 * @param user_no 用户 ID
 */
data class UserList(
        val agent_level_id: String,
        var agent_level_name: String,
        val have_answer: Int,
        val member_identity: Int,
        val jion_time: Long, val show_times: Int, val is_connect: Int,
        val user_count: Int, val nickname: String?,
        val photo_url: String?, val user_no: Int)
