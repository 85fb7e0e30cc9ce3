package cn.valtetor.action.ui.news

/**
 * Reply of getInformationList: the news articles, each read at its url.
 */
data class InfoBeanResponse(val message: String, val status: String, val context: ArrayList<InfoBean>)

data class InfoBean(
    val information_id: String,
    val title: String?,
    val image: String?,
    val url: String?,
    val create_time: Long
)
