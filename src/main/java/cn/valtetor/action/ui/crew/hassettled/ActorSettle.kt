/*
 * Holds one settled actor's names, salary and signature, all of them nullable.
 */
package cn.valtetor.action.ui.crew.hassettled

data class ActorSettle(
        val nickname: String?,
        val real_name: String?,
        val salary: Int?,
        val signature: String?
)
