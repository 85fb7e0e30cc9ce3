/*
 * Stand-in for Tencent Bugly (com.tencent.bugly), crash reporting: the real SDK reports to its own
 * servers, which are not to be reached from here. It keeps its settings and reports nothing.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static String appId;
    public static boolean debug;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
        Bugly.debug = isDebug;
    }
}
