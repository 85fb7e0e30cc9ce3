/*
 * Response wrapper holding a message, a status and one ActorSignInfo as its context.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.extra

import cn.valtetor.action.ui.main.BaseModel

data class ActorSignInfoModel(
    val message: String,
    val status: String,
    val context: ActorSignInfo
) : BaseModel()
