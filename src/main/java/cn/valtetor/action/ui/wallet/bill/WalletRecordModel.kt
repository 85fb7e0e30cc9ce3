/*
 * Wraps a list of WalletRecord entries in context, with a status and a message.
 */
package cn.valtetor.action.ui.wallet.bill

import java.util.ArrayList

data class WalletRecordModel(
    val context:ArrayList<WalletRecord>,
    val message:String,
    val status:String
)
