/*
 * Wraps the bank-card API reply: status, message and account entries.
 */
package cn.valtetor.action.ui.wallet.bankcard

import java.util.ArrayList

data class BankCardResponse(
    val context:ArrayList<BankCardInfo>,
    val message:String,
    val status:String
)
