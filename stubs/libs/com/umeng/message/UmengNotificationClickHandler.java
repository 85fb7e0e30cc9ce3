/*
 * Stand-in for the Umeng push SDK's notification click handler (com.umeng.message): the app
 * subclasses it; PushAgent.clickNotification hands it a tapped notification.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
