/*
 * Groups settled actors under one entry with its own salary and names; real_name is required.
 */
package cn.valtetor.action.ui.crew.hassettled

data class TemporarySettle(
        val settleActorList: ArrayList<ActorSettle>,
        val salary: Int?,
        val real_name: String,
        val nickname: String?
)
