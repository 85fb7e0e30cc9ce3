package cn.valtetor.action.ui.news

/**
 * Reply of getBannerList: the banners, each opening its url.
 */
data class BannerModel(val message: String, val status: String, val context: ArrayList<Banner>)

data class Banner(val banner_id: String, val banner_image: String?, val banner_url: String?, val banner_title: String?)
