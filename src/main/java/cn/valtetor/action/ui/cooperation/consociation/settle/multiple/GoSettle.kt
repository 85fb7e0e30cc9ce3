/*
 * One settlement row per requirement; salary and mSubsidy stay mutable so adapters can overwrite
 * them in place.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.multiple

data class GoSettle(
    val actor_require_id: String,
    val age: String,
    val people_num: Int,
    //主演领队数量
    val lead_num: Int,
    val role_name: String,
    var salary: Float,
    var mSubsidy: Int,
    val sex: Int,
    val type: Int,
    val percentage_salary: Int
)
