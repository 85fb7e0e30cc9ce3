/*
 * Supplies one device id per process. The first call with a usable context fixes the instance,
 * taking the system ANDROID_ID or, failing that, a UUID kept in the device_info preferences file
 * so it survives restarts.
 */
package cn.valtetor.action.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * 设备标识：系统的 ANDROID_ID；取不到时用首次生成并保存的 UUID
 */
class DeviceUtil private constructor(private val mDeviceID: String) {

    companion object {
        private const val SP_NAME = "device_info"
        private const val KEY_DEVICE_ID = "device_id"

        @Volatile
        private var sInstance: DeviceUtil? = null

        @SuppressLint("HardwareIds")
        @Synchronized
        fun getInstance(context: Context?): DeviceUtil {
            // Once an instance is cached, the context is ignored and the same id comes back.
            sInstance?.let { return it }
            var id: String? = null
            if (context != null) {
                id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (id.isNullOrEmpty()) {
                    // getInstance returns null only for a null context or name, and neither can
                    // happen here.
                    val sp = SPUtils.getInstance(context, SP_NAME)!!
                    id = sp.getString(KEY_DEVICE_ID, "")
                    // An empty stored value marks the first run without ANDROID_ID; the new UUID
                    // is written back so later launches reuse it.
                    if (id.isEmpty()) {
                        id = UUID.randomUUID().toString()
                        sp.put(KEY_DEVICE_ID, id)
                    }
                }
            }
            // Without a context nothing is kept: a fresh id serves this request only.
            if (id.isNullOrEmpty()) return DeviceUtil(UUID.randomUUID().toString())
            return DeviceUtil(id).also { sInstance = it }
        }
    }

    fun getmDeviceID(): String = mDeviceID
}
