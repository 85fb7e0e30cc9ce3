package cn.valtetor.action.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 文件的读写
 */
class SPUtils private constructor(private val sp: SharedPreferences) {

    companion object {
        /**
         * 文件名为 name 的存储；context 或 name 为空时返回 null。
         * The system keeps one SharedPreferences per file, so the wrapper is made on each call.
         */
        fun getInstance(context: Context?, name: String?): SPUtils? {
            if (context == null || name == null) return null
            val appContext = context.applicationContext ?: context
            return SPUtils(appContext.getSharedPreferences(name, Context.MODE_PRIVATE))
        }
    }

    /**
     * 按值的类型写入 String、Int、Boolean、Float、Long；值为 null 时删去该键
     */
    fun put(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * 未存时为 0
     */
    fun getInt(key: String): Int = getInt(key, 0)

    fun getInt(key: String, defValue: Int): Int = sp.getInt(key, defValue)

    fun getString(key: String, defValue: String): String = sp.getString(key, defValue) ?: defValue
}
