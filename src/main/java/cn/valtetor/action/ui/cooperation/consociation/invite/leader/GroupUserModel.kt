/*
 * Response wrapper; status is checked before context, the user list, is used.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.leader

data class GroupUserModel(
        val message: String,
        val status: String,
        val context: ArrayList<GroupUser>
)
