package cn.valtetor.action.ui.cooperation.consociation.subsidy.extra

/**
 * 补助金存储Model
 * @param order_id 订单id
 * @param actor_salary_explain 额外补助金原因
 * @param subsidy_salary 补助比例
 * @param subsidy_salary_explain 备注
 */
data class SubsidyModel(
    val order_id: String,
    val actor_salary_explain: String,
    val subsidy_salary: String,
    val subsidy_salary_explain: String
) {
}
