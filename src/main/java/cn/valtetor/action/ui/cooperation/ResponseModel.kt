/*
 * Holds a response's message and status text plus an optional, untyped context payload.
 */
package cn.valtetor.action.ui.cooperation

import cn.valtetor.action.ui.main.BaseModel

data class ResponseModel(val message: String, val status: String, val context: Any?)
    : BaseModel()
