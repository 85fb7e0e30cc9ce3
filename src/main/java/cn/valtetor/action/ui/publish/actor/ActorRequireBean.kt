/*
 * Holds one actor requirement as mutable fields. Numeric fields default to 0 and text fields to
 * null, and toString prints every field by name. Unlike PubActorReqBean, sex and people_num are
 * Int here, not strings.
 */
package cn.valtetor.action.ui.publish.actor

class ActorRequireBean {
    public var people_num: Int? = 0
    public var sex: Int? = 0
    public var age: Int? = 0
    public var special_require: String? = null
    public var is_continu: Int? = 0
    public var role_name: String? = null
    public var height: Int? = 0
    public var salary: Int? = 0
    public var shoot_days: Int? = 0
    public var character_script: String? = null
    public var label_id: String? = null
    public var type: Int? = 0
    override fun toString(): String {
        return "ActorRequireBean(people_num=$people_num, sex=$sex, age=$age, special_require=$special_require, " +
                "is_continu=$is_continu, role_name=$role_name, height=$height, salary=$salary, shoot_days=$shoot_days, " +
                "character_script=$character_script, label_id=$label_id, type=$type)"
    }

}
