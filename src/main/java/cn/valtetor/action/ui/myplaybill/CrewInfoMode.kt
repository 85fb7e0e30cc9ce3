package cn.valtetor.action.ui.myplaybill

import cn.valtetor.action.ui.main.BaseModel

/**
 * Reply of api/crew/saveCrewInfo (the full form): status, message and the saved crew's id.
 */
data class CrewInfoMode(val message: String, val status: String, val context: Any?) : BaseModel()
