/*
 * Wraps a list of ConticeInfo with message and status strings.
 */
package cn.valtetor.action.ui.circle.home

data class ConticeInfoModel(val message: String, val status: String, val context: ArrayList<ConticeInfo>)
