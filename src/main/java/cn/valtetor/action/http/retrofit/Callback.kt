/*
 * Receives one request's outcome: a parsed model on success, otherwise a message.
 */
package cn.valtetor.action.http.retrofit

import cn.valtetor.action.ui.main.BaseModel

interface Callback<T : BaseModel> {
    fun onSucceed(model: T)
    fun onFailure(message: String)
}
