/*
 * Response wrapper holding the group list, a message and a status.
 */
package cn.valtetor.action.ui.crew.joingroup

import cn.valtetor.action.ui.main.BaseModel

data class LeadGroupInfoModel(
  val context: ArrayList<LeadGroupInfo>,
  val message: String,
  val status: String
) : BaseModel()
