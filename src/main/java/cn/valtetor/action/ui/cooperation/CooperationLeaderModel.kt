package cn.valtetor.action.ui.cooperation

import cn.valtetor.action.ui.main.BaseModel

import java.util.ArrayList

/**
 * Des： 组长信息表
 */
data class CooperationLeaderModel(
    val message : String ,
    val status : String  ,
    val context : ArrayList<CooperationLeader>
) : BaseModel()
