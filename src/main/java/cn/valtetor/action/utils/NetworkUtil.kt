/*
 * Reports whether the device has a connected network.
 */
package cn.valtetor.action.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络连接状态
 */
object NetworkUtil {

    /**
     * 有可用的网络连接时为 true
     */
    @Suppress("DEPRECATION")
    fun getConnectivityStatus(context: Context): Boolean {
        // A missing connectivity service and no active network both count as offline.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }
}
