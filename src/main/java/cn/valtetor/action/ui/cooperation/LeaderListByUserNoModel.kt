/*
 * Reply listing the leaders a temporary actor can choose when applying.
 */
package cn.valtetor.action.ui.cooperation

import cn.valtetor.action.ui.main.BaseModel

data class LeaderListByUserNoModel(
    val message: String,
    val status: String,
    val context: ArrayList<LeaderListByUserNo>
) : BaseModel()
