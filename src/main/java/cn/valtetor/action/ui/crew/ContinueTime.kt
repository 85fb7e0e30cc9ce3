package cn.valtetor.action.ui.crew

import java.util.ArrayList

/**
     * create_time	开工日期
     * children	当天外拍列表
     */
data class ContinueTime(val create_time:String,
                        val children:ArrayList<RecruitDetail>,
                        val recruit_time:String?=null
)
