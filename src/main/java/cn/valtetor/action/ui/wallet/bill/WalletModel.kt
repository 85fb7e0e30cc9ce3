/*
 * Pairs a Wallet, held in context, with message and status strings.
 */
package cn.valtetor.action.ui.wallet.bill

data class WalletModel(
		val context: Wallet,
		val message: String,
		val status: String
)
