/*
 * Names the string keys used to read and write JSON fields for orders, actor and role salary or
 * subsidy data, and videos.
 */
package cn.valtetor.action.constant

object JsonKey {
    val ORDER_ID: String = "order_id"
    val ACTOR_TYPE: String = "actor_type"
    val ACTOR_SALARY_EXPLAIN: String = "actor_salary_explain"
    val SUBSIDY_SALARY: String = "subsidy_salary"
    val SUBSIDY_PROPORTIONAL: String = "subsidy_proportional"
    val ACTOR_SUBSIDY: String = "actor_subsidy"
    val ROLE_SUBSIDY: String = "role_subsidy"
    val SUBSIDY_SALARY_EXPLAIN: String = "subsidy_salary_explain"
    val ACTOR_SUBSIDY_EXPLAIN: String = "actor_subsidy_explain"
    val ROLE_SALARY_EXPLAIN: String = "role_salary_explain"
    /**
     * These two keys are camelCase, unlike the snake_case keys above, so they must be matched
     * exactly as spelled.
     */
    val VIDEO_ID: String = "videoId"
    val COVER_URL: String = "coverURL"

}
