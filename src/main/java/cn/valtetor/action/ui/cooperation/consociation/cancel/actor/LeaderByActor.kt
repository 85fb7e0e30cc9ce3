package cn.valtetor.action.ui.cooperation.consociation.cancel.actor

/**
 * Des： 演员所跟的协拍(领队)与集合地联系人
 */
data class LeaderByActor(
    val user_no: Int,
    val nickname: String,
    val photo_url: String?,
    val live_place: String?,
    val age: Int,
    val sex: Int,
    val phone: String,
    val contacts_name: String,
    val contacts_phone: String,
    val salary: Double          // 演员每工到手薪酬
)
