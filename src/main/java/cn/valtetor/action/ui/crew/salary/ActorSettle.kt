/*
 * Holds one actor's settlement record: salary and subsidy with their explanations, requirement and
 * order ids, and profile fields. Only live_place and photo_url may be null.
 */
package cn.valtetor.action.ui.crew.salary

data class ActorSettle(
    val actor_require_id: String,
    val actor_salary_explain: String,
    val age: Int,
    val create_time: Long,
    val lead_user_no: Int,
    val live_place: String?,
    val nickname: String,
    val order_id: String,
    val photo_url: String?,
    val salary: Int,
    val sex: Int,
    val subsidy_salary: Int,
    val subsidy_salary_explain: String,
    val type: Int,
    val user_no: Int
)
