package cn.valtetor.action.utils

import android.content.Context
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

/**
 * 颜色资源取值
 */
object ColorUtil {

    /**
     * 颜色资源 id 对应的颜色值
     */
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
