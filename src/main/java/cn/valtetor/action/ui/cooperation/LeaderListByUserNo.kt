package cn.valtetor.action.ui.cooperation

/**
 * Des： 招募中可选的协拍(领队)：临时演员报名时选择
 */
data class LeaderListByUserNo(
    val lead_apply_id: String,
    val user_no: Int,
    val nickname: String,
    val photo_url: String?,
    val live_place: String?,
    val age: Int,
    val sex: Int,
    val phone: String,
    val contacts_name: String,
    val contacts_phone: String,
    val salary: Double          // 临时演员到手薪酬(每工)
)
