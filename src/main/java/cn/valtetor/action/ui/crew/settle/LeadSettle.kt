/*
 * A single settlement entry for one person; the presenter sums salary across entries, and the
 * nullable profile fields may be missing.
 */
package cn.valtetor.action.ui.crew.settle

class LeadSettle(
        val age: Int?,
        val create_time: Long,
        val live_place: String?,
        val nickname: String?,
        val photo_url: String?,
        val salary: Int,
        val sex: Int,
        val type: Int,
        val user_no: Int,
        val lead_user_no: Int
)
