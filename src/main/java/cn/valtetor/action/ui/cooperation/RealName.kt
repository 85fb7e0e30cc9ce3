/*
 * Carries one nullable string, rmb, used as RealNameModel's context.
 */
package cn.valtetor.action.ui.cooperation

data class RealName (
    val rmb: String?
)
