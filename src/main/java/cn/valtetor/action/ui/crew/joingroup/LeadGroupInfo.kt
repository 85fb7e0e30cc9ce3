package cn.valtetor.action.ui.crew.joingroup

/**
group_id	群id
group_title	群标题
group_num	群编号
is_join	是否加入 1已加入 0未加入
theme_num	打包主题个数
共有信息
photo_url	头像
nickname	昵称
sex	性别 0未设置 1男 2女
user_no	对方编号

 */
data class LeadGroupInfo(
        val group_id: String,
        val group_title: String?,
        val is_join: Int,
        val theme_num: Int,
        val group_num: Int,
        val nickname: String?,
        val photo_url: String?,
        val sex: Int,
        val user_no: Int
)
