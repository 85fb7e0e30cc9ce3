/*
 * Wraps a single Boolean flag, isFresh, as one passable value.
 */
package cn.valtetor.action.ui.circle.home

data class ThemeRefreshModel(val isFresh: Boolean)
