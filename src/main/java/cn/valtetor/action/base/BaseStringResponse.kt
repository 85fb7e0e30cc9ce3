package cn.valtetor.action.base

import cn.valtetor.action.ui.main.BaseModel

/**
 * Reply whose payload is not read: status ("200" = success) and message.
 */
data class BaseStringResponse(val status: String, val message: String, val context: Any?) : BaseModel()
