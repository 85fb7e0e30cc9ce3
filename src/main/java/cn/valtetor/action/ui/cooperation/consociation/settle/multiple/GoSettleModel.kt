/*
 * Pairs a Settle payload with message and status strings.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.multiple

data class GoSettleModel(
    val context: Settle, val message: String, val status: String
)
