package cn.valtetor.action.ui.login

/**
 * 登录返回的用户信息（LoginResponse.context）：LoginActivity / BindWeXinActivity 保存到 USERINFO_SP。
 * type: 1 副导演, 2 演员协拍, 3 专业演员, 4 临时演员。
 */
data class LoginBean(
    val userNo: Int,
    val type: Int,
    val phone: String,
    val nickname: String,
    val realName: String?,
    val sex: Int,
    val photoUrl: String,
    val livePlace: String,
    val age: Int,
    val identityId: String,
    val isLeader: Int,
    val isHaveGroup: Int,
    val idCard: String?,
    val isRefuse: Int
)
