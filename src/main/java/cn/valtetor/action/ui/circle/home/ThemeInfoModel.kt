/*
 * Holds a message, a status string and a list of ThemeInfo entries.
 */
package cn.valtetor.action.ui.circle.home

import java.util.ArrayList

data class ThemeInfoModel(val message: String,
                          val status: String,
                          val context: ArrayList<ThemeInfo>
)
