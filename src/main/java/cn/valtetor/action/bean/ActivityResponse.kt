/*
 * Pairs a HasActivity context with message and status strings, none of them nullable.
 */
package cn.valtetor.action.bean

data class ActivityResponse(
    val context: HasActivity,
    val message: String,
    val status: String
)
