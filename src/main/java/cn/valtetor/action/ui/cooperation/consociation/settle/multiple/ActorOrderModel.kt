/*
 * Wraps a response: its status, message and list of actor orders.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.multiple

data class ActorOrderModel(
        val context: ArrayList<ActorOrder>,
        val message: String,
        val status: String
)
