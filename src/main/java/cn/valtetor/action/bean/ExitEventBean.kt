/*
 * Carries a single exit flag, which is true when built without arguments.
 */
package cn.valtetor.action.bean

data class ExitEventBean(
    var isExit: Boolean = true
)
