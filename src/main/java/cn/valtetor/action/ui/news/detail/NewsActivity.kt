/*
 * Loads a web page whose URL and toolbar title are read from the launching intent's extras.
 */
package cn.valtetor.action.ui.news.detail

import android.widget.TextView
import cn.valtetor.action.base.BaseWebActivity
import cn.valtetor.action.constant.IntentKey

/**
 * 新闻资讯详情
 */
class NewsActivity : BaseWebActivity() {
    override fun setTitleText(toolbar_title_tv: TextView?) {
        toolbar_title_tv?.text = intent.extras?.getString(IntentKey.TITLE) ?: "资讯"
    }

    override fun isLoadWeb(): Boolean {
        return true
    }

    override fun url(): String {
        // The intent must carry extras; a missing URL key gives an empty string.
        val string = intent.extras!!.getString(IntentKey.WEB_URL, "")
        return string
    }
}
