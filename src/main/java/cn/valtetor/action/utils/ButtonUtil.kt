/*
 * Throttles clicks across the whole app: one shared timestamp means a click on any button within a
 * second of the last accepted one is refused.
 */
package cn.valtetor.action.utils

/**
 * 防止按钮连点
 */
object ButtonUtil {

    /**
     * 两次有效点击的最短间隔（毫秒）
     */
    private const val MIN_CLICK_INTERVAL = 1000L

    /**
     * Starts at 0, so the first click after launch is accepted.
     */
    private var sLastClickTime = 0L

    /**
     * 距上次有效点击已过 MIN_CLICK_INTERVAL 时为 true（本次点击可以执行），并记下这次的时间；
     * 间隔内的重复点击为 false
     */
    @Synchronized
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - sLastClickTime >= MIN_CLICK_INTERVAL) {
            sLastClickTime = now
            return true
        }
        return false
    }
}
