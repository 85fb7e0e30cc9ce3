/*
 * Holds one like entry: the user's number and nickname.
 */
package cn.valtetor.action.ui.circle.theme

data class Like(
    val nickname: String,
    val user_no: Int
)
