/*
 * One group user's profile from the list request; only user_no is non-null.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.leader

data class GroupUser(
        val age: Int?,
        val live_place: String?,
        val nickname: String?,
        val real_name: String?,
        val photo_url: String?,
        val sex: Int?,
        val user_no: Int
)
