/*
 * Holds shared string constants for response codes, a message tag and the empty string.
 */
package cn.valtetor.action.constant

class StateValue {
    companion object {
        //返回到结果码
        val RESPONSE_OK: String = "200"
        val WEXIN_FIRST: String = "501"

        val MSG_TAG: String = "tag_msg"

        //空字符串
        val NULL_STRING: String = ""

    }
}
