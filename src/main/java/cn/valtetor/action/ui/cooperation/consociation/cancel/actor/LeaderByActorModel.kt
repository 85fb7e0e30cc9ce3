/*
 * Reply listing the leaders an actor follows, with meeting contacts.
 */
package cn.valtetor.action.ui.cooperation.consociation.cancel.actor

import cn.valtetor.action.ui.main.BaseModel

data class LeaderByActorModel(
    val message: String,
    val status: String,
    val context: ArrayList<LeaderByActor>
) : BaseModel()
