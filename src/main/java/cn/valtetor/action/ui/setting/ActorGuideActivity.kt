/*
 * Loads a fixed user-guide web page in the base web activity and sets the toolbar title to the
 * Chinese label for user guide.
 */
package cn.valtetor.action.ui.setting

import android.widget.TextView
import cn.valtetor.action.base.BaseWebActivity

class ActorGuideActivity : BaseWebActivity() {

    override fun isLoadWeb(): Boolean = true


    override fun url(): String {
        var url = "http://app.guidehost.example/html/page/UserGuide/ActorSideUserGuide.html"
        return url
    }

    override fun setTitleText(toolbar_title_tv: TextView?) {
        toolbar_title_tv!!.text = "用户指南"
    }

}
