/*
 * Holds one reward entry: user number, nickname and integer reward_price.
 */
package cn.valtetor.action.ui.circle.theme

data class Reward(
    val nickname: String,
    val reward_price: Int,
    val user_no: Int
)
