/*
 * Wraps a list of ProfessionalSettle entries with message and status text, and extends BaseModel.
 */
package cn.valtetor.action.ui.crew.hassettled

import cn.valtetor.action.ui.main.BaseModel

data class ProfessionalSettleModel(
        val context: ArrayList<ProfessionalSettle>,
        val message: String,
        val status: String) : BaseModel()
