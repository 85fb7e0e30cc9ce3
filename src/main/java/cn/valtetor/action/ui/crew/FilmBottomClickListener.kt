/*
 * A single shared click handler that does nothing, so any view it is set on takes the tap itself.
 */
package cn.valtetor.action.ui.crew

import android.view.View

/**
 * 底部结算栏的空白处：接住点击，不让它落到下面的列表项上
 */
object FilmBottomClickListener : View.OnClickListener {

    override fun onClick(v: View?) {}
}
