/*
 * Holder for a single isFresh flag passed between components.
 */
package cn.valtetor.action.ui.crew

data class DitailFreshModel(
    val isFresh: Boolean
)
