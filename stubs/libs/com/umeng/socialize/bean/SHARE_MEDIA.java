/*
 * Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app
 * signs in with and shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE;

    /** The platform whose app id PlatformConfig keeps (WeChat moments shares through WeChat). */
    public String configName() {
        return this == WEIXIN_CIRCLE ? "WEIXIN" : name();
    }
}
