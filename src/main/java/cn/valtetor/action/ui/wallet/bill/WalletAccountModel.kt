/*
 * Wraps one WalletAccount payload with the server's status and message.
 */
package cn.valtetor.action.ui.wallet.bill

data class WalletAccountModel(val context: WalletAccount,
                              val message: String,
                              val status: String
)
