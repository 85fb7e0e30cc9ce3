/*
 * Holds the shared key strings that screens use to put values into and read them back from an
 * Intent or Bundle, plus one Int result code. A sender and its receiver match only when they pass
 * the same string, so both sides should refer to these members rather than retype the text. Every
 * member is declared without a value and filled in the init block below, which runs once, the
 * first time IntentKey is accessed.
 */
package cn.valtetor.action.constant

/**
 *Activity或者Fragment之间携带数据的Key
 */
object IntentKey {

    /**
     * These are plain vals, not const vals, so each use reads a field on the IntentKey object at
     * run time instead of having the string copied in when the code is compiled. The compiler
     * still requires every one of them to be assigned exactly once in init before the object can
     * be used.
     */
    val BILL_TYPE: String
    val BILL_THEME: String
    val BILL_TYPE_POSITION: String
    val BILL_THEME_TXT: String
    val RECRUIT_LIST: String
    val ACTOR_REQUIRE_ID: String
    val CREW_ID: String
    val CREW_INFO: String
    val CREW: String
    val PAY_WAY: String
    val CREW_DETAIL: String
    val IS_PROFESSIONAL: String
    val WALLET_LIST: String
    val RECRUIT: String
    val ACTOR_STATE: String
    val USER_NO: String
    val ALL_NUM: String
    val SALARY: String
    val ACTOR_TYPE: String
    val ORDER_ID: String
    val BUNDLE_EXTRA: String
    /**
     * RESULT_CODE is the only member that is an Int rather than a key string; init sets it to
     * 1201.
     */
    val RESULT_CODE: Int
    val OTHER_ABOUT: String
    val MYBILL_ISEDITABLE: String
    val WRAP_STATE: String
    val GROUP_OWNER: String
    val ROLE_TYPE: String
    val PAGE: String
    val GROUP_ID: String
    val IS_SHARE: String
    val NOTES: String
    val THEME_ID: String
    val PROACTOR_PROBEAN: String
    val GROUP_INFO: String
    val GROUP_TYPE: String
    val INFO_TYPE: String
    val MEMBER_NUMBER: String
    val WEB_URL: String
    val WALLET_BALANCE: String
    val TITLE: String
    val IDENTITY_INFO: String
    val IDENTITY_ID: String
    val GROUP_INFO_EDIT: String
    val LIST_TYPE: String
    val KEY_WORD: String
    val THEME_INFO: String
    val SALARY_TEMPORARY: String
    val SALARY_LEADER: String
    val IS_MY: String
    val IS_TOOLS: String
    val SEX: String
    val RMB: String
    val LOCATION_CITY: String
    val PERSON_INFO_IMAGE: String
    val WRAP_UP_INFO: String
    val LEAD_APPLY_LIST: String
    val FORESHOW_LIST: String
    val APPLY_COUNT: String
    val APPLY_INFO: String
    val CAN_SHRINK: String
    val ACTOR_REQUIRE_INFO: String
    val EXTRA_EXPLAIN: String
    val LEADER_NICKNAME: String
    val SUBSIDY_LIST: String
    val VIDEO_MODE: String
    val HAS_ACTIVITY: String
    val CREW_COUNT: String
    val CREW_IMAGE: String
    val CURRENT_CREW: String
    val CREW_LIST: String
    val IS_ACTIVIE: String
    val IS_CURRENT: String
    val SIGNATURE_URL: String
    val IS_REFUSE: String
    val IMAGE_POSITION: String
    val HISTORY_ADDRESS: String
    val CREAT_CIRCLE: String
    val CREATE_TIME: String
    val RECORD_TYPE: String
    val PRICE: String
    val ROLE_SALARY_EXPLAIN: String
    val ACTOR_SUBSIDY_EXPLAIN: String
    val SUBSIDY_PROPORTIONAL: String
    val ROLE_SUBSIDY: String
    val ACTOR_SUBSIDY: String
    val IS_SHOW: String

    /**
     * The order of the assignments below does not matter, because none of them reads another
     * member. A new key needs two edits: a declaration above and one assignment here. If the
     * assignment is left out, the code will not compile.
     */
    init {
        BILL_TYPE = "bill_type"
        BILL_THEME = "bill_theme"
        BILL_TYPE_POSITION = "bill_type_position"
        BILL_THEME_TXT = "bill_theme_txt"
        RECRUIT_LIST = "recruit_list"
        ACTOR_REQUIRE_ID = "actor_require_id"
        CREW_ID = "crew_id"
        CREW_INFO = "crew_info"
        CREW = "crew"
        PAY_WAY = "pay_way"
        // The string value, not the member name, is what is stored in the Bundle. Here the value
        // is "crewDetail", in camel case, so any code that reads this extra with a literal string
        // must use that exact spelling.
        CREW_DETAIL = "crewDetail"
        IS_PROFESSIONAL = "is_professional"
        WALLET_LIST = "wallet_list"
        RECRUIT = "recruit"
        ACTOR_STATE = "actor_state"
        USER_NO = "user_no"
        ALL_NUM = "all_num"
        SALARY = "salary"
        ACTOR_TYPE = "actor_type"
        ORDER_ID = "order_id"
        // The value is "bundle". If two members ever held the same string, putting both into one
        // Intent would make the second value overwrite the first.
        BUNDLE_EXTRA = "bundle"
        RESULT_CODE = 1201
        OTHER_ABOUT = "other_about"
        MYBILL_ISEDITABLE = "mybill_iseditable"
        WRAP_STATE = "wrap_state"
        GROUP_OWNER = "group_owner"
        ROLE_TYPE = "role_type"
        PAGE = "page"
        GROUP_ID = "groud_id"
        IS_SHARE = "is_share"
        NOTES = "notes"
        THEME_ID = "theme_id"
        PROACTOR_PROBEAN = "proactor_probean"
        GROUP_INFO = "group_info"
        GROUP_TYPE = "group_type"
        INFO_TYPE = "info_type"
        MEMBER_NUMBER = "member_number"
        WEB_URL = "web_url"
        WALLET_BALANCE = "wallet_balance"
        TITLE = "title"
        IDENTITY_INFO = "identity_info"
        IDENTITY_ID = "identity_id"
        GROUP_INFO_EDIT = "group_info_edit"
        LIST_TYPE = "list_type"
        KEY_WORD = "key_word"
        THEME_INFO = "theme_info"
        SALARY_TEMPORARY = "salary_temporary"
        SALARY_LEADER = "salary_leader"
        IS_MY = "is_my"
        IS_TOOLS = "is_tools"
        SEX = "sex"
        RMB = "rmb"
        LOCATION_CITY = "location_city"
        PERSON_INFO_IMAGE = "person_info_img"
        WRAP_UP_INFO = "wrap_up_info"
        LEAD_APPLY_LIST = "lead_apply_list"
        FORESHOW_LIST = "foreshow_list"
        APPLY_COUNT = "apply_count"
        APPLY_INFO = "apply_info"
        CAN_SHRINK = "can_shrink"
        ACTOR_REQUIRE_INFO = "actor_require_info"
        EXTRA_EXPLAIN = "extra_explain"
        LEADER_NICKNAME = "leader_nickname"
        SUBSIDY_LIST = "subsidy_list"
        VIDEO_MODE = "video_mode"
        HAS_ACTIVITY = "has_activity"
        CREW_COUNT = "crew_count"
        CREW_IMAGE = "crew_image"
        CURRENT_CREW = "current_crew"
        CREW_LIST = "crew_list"
        IS_ACTIVIE = "is_active"
        IS_CURRENT = "is_current"
        SIGNATURE_URL = "signature_url"
        IS_REFUSE = "is_refuse"
        IMAGE_POSITION = "image_position"
        HISTORY_ADDRESS = "history_address"
        CREAT_CIRCLE = "creat_circle"
        CREATE_TIME = "create_time"
        RECORD_TYPE = "record_type"
        PRICE = "price"
        ROLE_SALARY_EXPLAIN = "role_salary_explain"
        ACTOR_SUBSIDY_EXPLAIN = "actor_subsidy_explain"
        SUBSIDY_PROPORTIONAL = "subsidy_proportional"
        ROLE_SUBSIDY = "role_subsidy"
        ACTOR_SUBSIDY = "actor_subsidy"
        // If a value in this block is changed, extras written under the old string can no longer
        // be found with the new key. For example, any Intent built before the change would still
        // use the old text.
        IS_SHOW = "is_show"
    }
}
