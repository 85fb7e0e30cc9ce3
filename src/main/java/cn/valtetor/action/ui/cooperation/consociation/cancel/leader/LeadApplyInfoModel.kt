/*
 * Reply wrapping one leader application: head count, commission, contacts.
 */
package cn.valtetor.action.ui.cooperation.consociation.cancel.leader

import cn.valtetor.action.ui.main.BaseModel

data class LeadApplyInfoModel(
    val message: String,
    val status: String,
    val context: LeadApplyInfo
) : BaseModel()
