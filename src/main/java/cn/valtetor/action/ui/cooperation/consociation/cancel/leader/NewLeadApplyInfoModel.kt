/*
 * Wraps a NewLeadApplyInfo reply together with its string status and message.
 */
package cn.valtetor.action.ui.cooperation.consociation.cancel.leader

import cn.valtetor.action.ui.main.BaseModel

data class NewLeadApplyInfoModel(
    val message: String,
    val status: String,
    val context: NewLeadApplyInfo
): BaseModel()
