/*
 * Holds one exemption record as delivered by the list request.
 */
package cn.valtetor.action.ui.audit

data class FreeExamine(
        val free_examine_id: String,
        val nickname: String,
        val photo_url: String?,
        val type: Int,
        val user_no: Int
)
