/*
 * Response wrapper carrying message, status and the actor list in context.
 */
package cn.valtetor.action.ui.cooperation

data class ActorListByStatusModel(val message:String,val status:String,
                                    val context: ArrayList<ActorListByStatus>)
