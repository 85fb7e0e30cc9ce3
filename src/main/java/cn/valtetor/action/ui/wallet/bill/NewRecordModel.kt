/*
 * Response wrapper holding a NewRecord list, a message and a String status.
 */
package cn.valtetor.action.ui.wallet.bill

data class NewRecordModel(
    val context: ArrayList<NewRecord>,
    val message: String,
    val status: String
)
