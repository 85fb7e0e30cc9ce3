/*
 * Lets an activity's content draw behind the status bar.
 */
package cn.valtetor.action.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * 沉浸式状态栏
 */
object StatusBarCompat {

    /**
     * 内容延伸到状态栏下；hideStatusBarBackground 为 true 时状态栏透明，否则半透明
     */
    fun translucentStatusBar(activity: Activity, hideStatusBarBackground: Boolean) {
        val window = activity.window
        // From Lollipop the window paints the bar itself, so the translucent flag is cleared and a
        // colour is set instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = if (hideStatusBarBackground) Color.TRANSPARENT else 0x40000000
            // These flags lay content out under the bar, so the views have to leave room at the
            // top themselves.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            // Before Lollipop only the translucent flag exists, so hideStatusBarBackground has no
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
