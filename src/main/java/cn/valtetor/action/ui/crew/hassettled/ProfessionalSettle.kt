/*
 * Describes one settled professional; the two times are required, while the text fields may be
 * null.
 */
package cn.valtetor.action.ui.crew.hassettled

data class ProfessionalSettle(
        val nickname: String?,
        val off_time: Long,
        val real_name: String?,
        val role_name: String?,
        val salary: Int,
        val sign_time: Long,
        val signature: String?
)
