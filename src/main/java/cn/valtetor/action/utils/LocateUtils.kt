/*
 * Keeps one shared AMap location client. locate replaces any previous client and wires its results
 * to the listener. The start, stop and release calls act on whichever client is current and do
 * nothing when there is none.
 */
package cn.valtetor.action.utils

import android.annotation.SuppressLint
import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption

/**
 * 高德定位：locate 设好监听，startLocate 开始（每 2 秒一次），stopLocate 停止，destoryLocate 释放
 */
@SuppressLint("StaticFieldLeak")
object LocateUtils {

    interface OnLocationListener {
        fun onLocateSuccess(location: AMapLocation, city: String)

        fun onLocateFailure(msg: String)
    }

    private var mClient: AMapLocationClient? = null

    fun locate(context: Context, listener: OnLocationListener) {
        // Releasing the old client first means only one client ever reports, and the old listener
        // goes with it.
        destoryLocate()
        val client = AMapLocationClient(context.applicationContext)
        val option = AMapLocationClientOption()
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            .setInterval(2000)
            .setNeedAddress(true)
        client.setLocationOption(option)
        // Each fix or error comes as one callback; a success with no city is passed on with an
        // empty string.
        client.setLocationListener { location ->
            if (location == null) {
                listener.onLocateFailure("定位失败")
            } else if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                listener.onLocateSuccess(location, location.city ?: "")
            } else {
                listener.onLocateFailure(location.errorInfo ?: "定位失败")
            }
        }
        mClient = client
    }

    fun startLocate() {
        mClient?.startLocation()
    }

    fun stopLocate() {
        mClient?.stopLocation()
    }

    fun destoryLocate() {
        mClient?.onDestroy()
        mClient = null
    }
}
