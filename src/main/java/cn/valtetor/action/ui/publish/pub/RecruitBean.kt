/*
 * Serializable so it can travel in intents and bundles between the publish screen and
 * ActorReqActivity. Its toString includes the nested requirement list.
 */
package cn.valtetor.action.ui.publish.pub

import cn.valtetor.action.ui.publish.PubActorReqBean
import java.io.Serializable

/**
 * 一次集合（PublishPlaybillActivity 的一行）：集合时间 "yyyy-MM-dd HH:mm"、集合地址、剧组，以及这次要招的演员；
 * 整个列表以 Gson 发给 saveRecruitInfo
 */
class RecruitBean : Serializable {
    var set_time: String? = null
    var collective_address: String? = null
    var crew_id: String = ""
    /**
     * Starts empty, but ActorReqActivity and AddressAdapter also treat null as empty.
     */
    var actorRequireList: ArrayList<PubActorReqBean>? = ArrayList()

    override fun toString(): String {
        return "RecruitBean(set_time=$set_time, collective_address=$collective_address, crew_id='$crew_id', " +
                "actorRequireList=$actorRequireList)"
    }
}
