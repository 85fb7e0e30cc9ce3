/*
 * Pairs a list of LabelBean entries as context with message and status strings.
 */
package cn.valtetor.action.bean

data class LabelResponse(
    val context: ArrayList<LabelBean>,
    val message: String,
    val status: String
)
