/*
 * Response wrapper holding message and status strings around one ActorRequireInfo in context.
 */
package cn.valtetor.action.ui.cooperation

import cn.valtetor.action.ui.main.BaseModel

data class ActorRequireInfoModel(
    val message: String,
    val status: String,
    val context: ActorRequireInfo
) : BaseModel()
