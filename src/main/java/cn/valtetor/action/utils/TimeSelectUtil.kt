package cn.valtetor.action.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间选择器选出的时间格式化
 */
object TimeSelectUtil {

    /**
     * 日期，"yyyy-MM-dd"
     */
    fun getTimeYYmmdd(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)

    /**
     * 日期与时分，"yyyy-MM-dd HH:mm"
     */
    fun getTime(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date)
}
