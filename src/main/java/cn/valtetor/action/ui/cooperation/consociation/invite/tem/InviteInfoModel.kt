/*
 * Reply of the invite lookup; a null context means no invite.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.tem

import cn.valtetor.action.ui.main.BaseModel

data class InviteInfoModel(
    val message: String,
    val status: String,
    val context: InviteInfo?
) : BaseModel()
