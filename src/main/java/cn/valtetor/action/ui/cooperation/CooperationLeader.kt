package cn.valtetor.action.ui.cooperation

/**
 * Des： 组长信息表实体类
 */
data class CooperationLeader(
    val age: String,     // 年龄
    val all_num: Int,  // 总人数
    val lead_apply_id: String,  // 组长申请ID
    val live_place: String?,   // 居住地
    val nickname: String,   // 昵称
    val people_num: Int,    // 征召人数
    val photo_url: String?,    // 头像
    val sex: Int,   // 性别
    val sign_num: Int,  // 已签到人数
    val user_no: String // 用户编号
)
