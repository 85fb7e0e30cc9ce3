/*
 * Wraps a list response: status code, optional message and ContinueTime entries.
 */
package cn.valtetor.action.ui.crew

import java.util.ArrayList

data class ContinueModel(
        val status: String,//状态码
        val message: String?,//消息
        val context: ArrayList<ContinueTime>// 列表数据
)
