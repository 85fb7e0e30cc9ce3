/*
 * Reply carrying actor sign-up records filtered by their review status.
 */
package cn.valtetor.action.ui.cooperation

import cn.valtetor.action.ui.main.BaseModel

data class ActorApplyListByStatusModel(
    val message: String,
    val status: String,
    val context: ArrayList<ActorApplyListByStatus>
) : BaseModel()
