/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), which no package registry
 * serves. A device's push channel can't be had here: register answers a device token made on the
 * spot, aliases are kept in memory, and a tapped notification is handed to the click handler that
 * the app set, as the device would.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private UmengNotificationClickHandler notificationClickHandler;
    private int displayNotificationNumber;
    private String registrationId;
    /** alias type -> alias bound to this device */
    private final Map<String, String> aliases = new LinkedHashMap<>();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public void setDisplayNotificationNumber(int number) {
        this.displayNotificationNumber = number;
    }

    public void register(IUmengRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.put(type, alias);
        callback.onMessage(true, "alias added");
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        boolean removed = alias.equals(aliases.get(type));
        if (removed) {
            aliases.remove(type);
        }
        callback.onMessage(removed, removed ? "alias removed" : "alias not bound");
    }

    /** The aliases bound to this device, by alias type. */
    public Map<String, String> getAliases() {
        return aliases;
    }

    /** A notification the user tapped: the device hands it to the app's click handler. */
    public void clickNotification(UMessage message) {
        if (notificationClickHandler != null) {
            notificationClickHandler.dealWithCustomAction(context, message);
        }
    }
}
