package cn.valtetor.action.ui.circle.member

/**
 * 用户列表，返回数据，用于刷新 成员列表
 *
 * @param message 异常错误信息
 * @param status 服务器状态，
 * @param context 数据模型 @see UserList
 */
data class UserListModel(val message: String, val status: String, val context: ArrayList<UserList>)
