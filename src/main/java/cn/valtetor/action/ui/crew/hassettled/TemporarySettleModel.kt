/*
 * Wraps TemporarySettle entries with message and status text, and extends BaseModel.
 */
package cn.valtetor.action.ui.crew.hassettled

import cn.valtetor.action.ui.main.BaseModel

data class TemporarySettleModel(
        val context: ArrayList<TemporarySettle>,
        val message: String,
        val status: String) : BaseModel()
