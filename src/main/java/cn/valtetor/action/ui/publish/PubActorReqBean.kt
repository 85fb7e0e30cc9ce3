/*
 * All fields are nullable strings, so a requirement can be filled piecemeal. ActorReqActivity sets
 * only type, sex, age, people_num and is_continu for a temporary actor and leaves the rest null.
 * Serializable lets it travel in intents, both alone and inside RecruitBean.
 */
package cn.valtetor.action.ui.publish

import java.io.Serializable

/**
 * 一条演员要求（ActorReqActivity / ProActorReqActivity），随招募以 Gson 发送（saveRecruitInfo）：
 * type "1" 临时演员 / "2" 角色演员，sex "0" 男 / "1" 女，is_continu "1" 连戏 / "0" 否，
 * age 如 "18-25"，label_id 逗号分隔，character_script 剧本图片地址（逗号分隔）
 */
class PubActorReqBean : Serializable {
    var type: String? = null
    var sex: String? = null
    var is_continu: String? = null
    var age: String? = null
    var height: String? = null
    var salary: String? = null
    var people_num: String? = null
    var shoot_days: String? = null
    var role_name: String? = null
    var character_script: String? = null
    var label_id: String? = null

    /**
     * Prints every field, with unset ones as null. RecruitBean's toString relies on this to show
     * its nested list.
     */
    override fun toString(): String {
        return "PubActorReqBean(type=$type, sex=$sex, is_continu=$is_continu, age=$age, height=$height, " +
                "salary=$salary, people_num=$people_num, shoot_days=$shoot_days, role_name=$role_name, " +
                "character_script=$character_script, label_id=$label_id)"
    }
}
