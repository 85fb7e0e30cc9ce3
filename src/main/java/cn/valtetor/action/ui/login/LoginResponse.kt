/*
 * Holds a login reply: a LoginBean payload, message, status and integer resParam.
 */
package cn.valtetor.action.ui.login

import cn.valtetor.action.ui.main.BaseModel

data class LoginResponse(
        val context: LoginBean,
        val message: String,
        val status: String,
        val resParam: Int
) : BaseModel()
