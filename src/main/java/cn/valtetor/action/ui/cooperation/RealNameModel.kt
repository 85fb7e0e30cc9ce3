/*
 * Wraps a message, a status and a RealName context in a BaseModel.
 */
package cn.valtetor.action.ui.cooperation

import cn.valtetor.action.ui.main.BaseModel

data class RealNameModel (
    val message: String,
    val status: String,
    val context: RealName
) : BaseModel()
