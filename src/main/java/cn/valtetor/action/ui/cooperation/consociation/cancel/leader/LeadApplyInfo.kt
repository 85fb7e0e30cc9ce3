package cn.valtetor.action.ui.cooperation.consociation.cancel.leader

/**
 * Des： 协拍(领队)申请信息：带领人数、每人提成、联系人
 */
data class LeadApplyInfo(
    val leadApplyId: String,
    val peopleNum: Int,         // 申请带领人数
    val proportional: Int,      // 提成金额(元/人)
    val contactsName: String,
    val contactsPhone: String,
    val leadNum: Int,           // 领队人数
    val leadSalary: Double,     // 领队薪酬
    val status: Int
)
