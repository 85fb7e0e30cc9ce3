/*
 * Stand-in for the Umeng share/auth SDK's UMShareAPI (com.umeng.socialize), which no package
 * registry serves. WeChat/QQ/Weibo can't be reached from here, so this stand-in plays the platform:
 * getPlatformInfo answers with the profile it holds for that platform (a WeChat user by default;
 * setPlatformInfo sets another), and ShareAction.share records the share and completes it. Both
 * answer on the main thread after the call returns, as the platform's app would, and refuse a
 * platform that PlatformConfig has no app id for.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** platform -> the signed-in user's profile as the platform reports it */
    private final Map<SHARE_MEDIA, Map<String, String>> profiles = new EnumMap<>(SHARE_MEDIA.class);
    private final List<ShareAction> shares = new ArrayList<>();

    private UMShareAPI() {
        Map<String, String> wechat = new LinkedHashMap<>();
        wechat.put("uid", "wx-union-0001");
        wechat.put("unionid", "wx-union-0001");
        wechat.put("openid", "wx-open-0001");
        wechat.put("name", "微信用户");
        wechat.put("gender", "男");
        wechat.put("iconurl", "");
        profiles.put(SHARE_MEDIA.WEIXIN, wechat);
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** The profile the platform answers with from now on (uid, openid, unionid, name, gender, iconurl). */
    public void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> profile) {
        profiles.put(platform, new LinkedHashMap<>(profile));
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> profile = profiles.get(platform);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!PlatformConfig.configs.containsKey(platform.configName())) {
                    listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                            new IllegalStateException(platform + " has no app id (PlatformConfig)"));
                } else if (profile == null) {
                    listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
                } else {
                    Map<String, String> data = new LinkedHashMap<>(profile);
                    data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                    data.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                    data.put("expires_in", "7200");
                    listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
                }
            }
        });
    }

    void doShare(Activity activity, final ShareAction action, final UMShareListener listener) {
        final SHARE_MEDIA platform = action.platform;
        if (listener != null) {
            listener.onStart(platform);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (platform == null || !PlatformConfig.configs.containsKey(platform.configName())) {
                    if (listener != null) {
                        listener.onError(platform, new IllegalStateException(platform + " has no app id (PlatformConfig)"));
                    }
                    return;
                }
                shares.add(action);
                if (listener != null) {
                    listener.onResult(platform);
                }
            }
        });
    }

    /** Every share that completed, oldest first. */
    public List<ShareAction> getShares() {
        return Collections.unmodifiableList(shares);
    }

    /** The platform's app hands its answer back through the activity's result; answers here come directly. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
