package cn.valtetor.action.utils

import android.content.Context
import android.content.res.Resources

/**
 * dp 与 px 换算
 */
object DpUtils {

    /**
     * dp 换成 px（四舍五入）
     */
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
