/*
 * Stand-in for the Umeng share/auth SDK's UMShareAPI (com.umeng.socialize), which no package
 * registry serves. Sign-in and share services can't be had here.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
