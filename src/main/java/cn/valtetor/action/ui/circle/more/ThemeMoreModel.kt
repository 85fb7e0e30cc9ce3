/*
 * Response shape pairing a list of ThemeModel entries in context with message and status strings.
 */
package cn.valtetor.action.ui.circle.more

import cn.valtetor.action.ui.circle.search.ThemeModel

data class ThemeMoreModel(val context: ArrayList<ThemeModel>,
                          val message: String,
                          val status: String)
