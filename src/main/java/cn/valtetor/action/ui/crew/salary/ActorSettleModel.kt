/*
 * Wraps a list of ActorSettle records with a response message and status.
 */
package cn.valtetor.action.ui.crew.salary

data class ActorSettleModel(
    val context: ArrayList<ActorSettle>,
    val message: String,
    val status: String
)
