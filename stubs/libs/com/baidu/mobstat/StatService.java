/*
 * Stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat), which no package registry
 * serves. Analytics can't be had here: it only keeps its settings.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static boolean debugOn;
    private static boolean autoTraceOn;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void autoTrace(Context context, boolean traceActivity, boolean traceFragment) {
        autoTraceOn = traceActivity || traceFragment;
    }
}
