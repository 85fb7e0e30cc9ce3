package cn.valtetor.action.constant

/**
 * 第三方平台的应用 key
 */
object AppKey {
    /**
     * 微信开放平台 AppID，与 PlatformConfig.setWeixin 的一致
     */
    const val WECHAT_APP_KEY = "YOUR_WECHAT_APP_ID"
}
