/*
 * Pairs a LabelModel context with message and status strings, none of them nullable.
 */
package cn.valtetor.action.bean

data class LabelModelResponse(
    val context: LabelModel,
    val message: String,
    val status: String
)
