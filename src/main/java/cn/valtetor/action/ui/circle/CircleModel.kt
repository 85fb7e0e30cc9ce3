package cn.valtetor.action.ui.circle

import cn.valtetor.action.ui.main.BaseModel

/**
 * Reply of getLocalGroupList / getMyGroupList: the circles in context.
 */
data class CircleModel(val message: String, val status: String, val context: ArrayList<Circle>) : BaseModel()
