package cn.valtetor.action.constant

/**
 * Alias types the push service (Umeng PushAgent.addAlias / removeAlias) files a device under.
 */
object ALIAS_TYPE {
    /** The alias is the user's number. */
    const val USERNO = "USER_NO"
}
