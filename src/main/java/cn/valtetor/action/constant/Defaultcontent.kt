package cn.valtetor.action.constant

/**
 * What a shared circle link carries (ShareUtils.shareWeb): the page of a circle is url + its group id.
 */
object Defaultcontent {
    val url: String
        get() = C.BASE_URL + "share/group?group_id="

    const val title = "邀请你加入圈子"

    const val text = "剧组、演员和领队都在这里，快来加入吧"

    val imageurl: String
        get() = C.BASE_URL + "oss/share/logo.png"
}
