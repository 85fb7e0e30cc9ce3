/*
 * Compares a date with today by calendar day.
 */
package cn.valtetor.action.utils

import java.util.Calendar
import java.util.Date

/**
 * 日期与今天比较
 */
object TimeCompareUtils {

    /**
     * 按日比较今天与 date：今天早于 date（date 在以后）为 -1，同一天为 0，今天晚于 date 为 1
     */
    fun compareCurrent(date: Date): Int {
        val today = dayOf(Date())
        val day = dayOf(date)
        return today.compareTo(day).coerceIn(-1, 1)
    }

    private fun dayOf(date: Date): Int {
        val c = Calendar.getInstance()
        c.time = date
        // Packs the day as year*10000 + month*100 + day, so integer order matches date order;
        // Calendar months start at 0, hence the +1.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH)
    }
}
