/*
 * Holds the server base URL, plus the shared-preferences file and key names and the local storage
 * paths. BASE_URL stays empty until init runs, so init must come before any URL is built from it.
 * Getters such as Defaultcontent.url and OssUploader.urlOf read BASE_URL each time they are
 * called, so they pick up whatever value init set.
 */
package cn.valtetor.action.constant

import android.os.Environment

/**
 * 全局常量：服务器地址、SharedPreferences 文件名与键、本地文件路径
 */
object C {

    /**
     * The setting that points the app at its server; read by init.
     */
    const val BASE_URL_SETTING = "cn.valtetor.action.base_url"

    /**
     * 服务器地址，以 "/" 结尾；由 init 按环境设置
     */
    var BASE_URL: String = ""

    /**
     * 选择环境：服务器地址取自设置 BASE_URL_SETTING，未设置时为本机
     */
    fun init(env: String) {
        // Read from the JVM system properties; when the property is unset, the loopback address on
        // port 8080 is used.
        val url = System.getProperty(BASE_URL_SETTING) ?: "http://127.0.0.1:8080/"
        // Paths such as QC_CODE_URL are appended directly, so a missing trailing slash is added
        // here.
        BASE_URL = if (url.endsWith("/")) url else "$url/"
    }

    /**
     * Compared with a reply's status string, which is text, not a number.
     */
    const val API_SUCCESS = "200"
    const val VERSIONS = "1"
    const val QC_CODE_URL = "api/qrcode/"

    /**
     * 外部存储下的应用目录（相对路径）
     */
    const val ROOT_FILE_PATH = "action/"
    /**
     * 外部存储根目录（绝对路径，以 "/" 结尾）
     */
    val ROOT_PATH: String
        get() = Environment.getExternalStorageDirectory().path + "/"

    /**
     * 当前登录用户的 SharedPreferences 文件
     */
    const val USERINFO_SP = "user_info"
    const val SP_USERNO = "user_no"
    const val SP_USER_TYPE = "user_type"
    const val SP_USER_PHONE = "user_phone"
    const val SP_USER_PSW = "user_psw"
    const val SP_REGISTER_INFO = "register_info"
    const val SP_USER_NICKNAME = "user_nickname"
    const val SP_USER_HEADERIMG = "user_headerimg"
    const val SP_IS_HAVE_GROUP = "is_have_group"
    const val SP_USER_SEX = "user_sex"
    const val SP_USER_AGE = "user_age"
    const val SP_USER_IDENTITY_ID = "user_identity_id"
    const val SP_ID_CARD = "id_card"
    const val SP_IS_WELCOME = "is_welcome"
    const val SP_USER_LOCTION_PROVINCE = "user_location_province"
    const val SP_USER_LOCTION_CITY = "user_location_city"
    const val SP_USER_LOCTION_LONGITUDE = "user_location_longitude"
    const val SP_USER_LOCTION_LATITUDE = "user_location_latitude"
    const val SP_USER_ADDRESS = "user_address"
    const val SP_IS_LOGIN = "is_login"
    const val SP_IS_LEAD = "is_lead"
    const val SP_HISTORY_SPACE = "history_space"
    const val REAL_NAME = "real_name"
}
