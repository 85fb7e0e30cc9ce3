/*
 * Holds three Float amounts named profit_rmb, rmb and virtual_coin.
 */
package cn.valtetor.action.ui.wallet.bill

data class Wallet(
    val profit_rmb: Float,
    val rmb: Float,
    val virtual_coin: Float
)
