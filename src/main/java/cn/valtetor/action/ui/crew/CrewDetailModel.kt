/*
 * Response wrapper holding a status, an optional message and one CrewDetail.
 */
package cn.valtetor.action.ui.crew

import cn.valtetor.action.ui.main.BaseModel

data class CrewDetailModel(val message: String?,val status: String,val context: CrewDetail):BaseModel()
