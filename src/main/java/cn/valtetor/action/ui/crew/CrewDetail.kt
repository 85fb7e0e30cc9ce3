package cn.valtetor.action.ui.crew

import java.io.Serializable

/**
 * 剧组详情（CrewDetailModel.context）：由导演发布剧组时填写，各界面传递时作为 Serializable 放入 Bundle（CREW_DETAIL）
 */
class CrewDetail : Serializable {
    var crewId: String? = null
    var crewImage: String? = null       //海报
    var crewName: String? = null        //剧组名称
    var crewTheme: String? = null       //题材
    var crewType: Int? = null           //类型，CommonList.sBillTypeList 下标 + 1
    var company: String? = null         //出品公司
    var director: String? = null        //导演
    var bootTime: String? = null        //开机时间
    var shootCycle: Int? = null         //拍摄周期（天）
    var shootAddress: String? = null    //拍摄地点
    var schedule: Int? = null           //拍摄进度，CommonList.sShootStateList 下标 + 1
    var crewAbout: String? = null       //剧组介绍
    var userNo: Int? = null             //发布者
    var createTime: Long = 0            //发布时间
    var tActorSalary: Int? = null       //临时演员薪酬（元/工）
    var leaderSalary: Int? = null       //演员协拍薪酬（元/人）
}
