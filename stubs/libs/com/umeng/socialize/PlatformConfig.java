/*
 * Stand-in for the Umeng share SDK's PlatformConfig (com.umeng.socialize): keeps each platform's
 * app id and secret.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    /** platform name -> {id, secret[, redirect url]} */
    public static final Map<String, String[]> configs = new HashMap<>();

    public static void setWeixin(String id, String secret) {
        configs.put("WEIXIN", new String[]{id, secret});
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        configs.put("SINA", new String[]{key, secret, redirectUrl});
    }

    public static void setQQZone(String id, String key) {
        configs.put("QQ", new String[]{id, key});
    }
}
