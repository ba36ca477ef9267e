/*
 * Unlike Umeng's PushAgent, which registers through Umeng's servers and answers later, register
 * here calls onSuccess at once on the caller's thread with a token hashed from this device's
 * fingerprint and Android ID, and the alias calls report success at once without any server.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Umeng's push agent, a push service: none is rebuilt here. register answers at once
 * with a device token made from this device (the same on each call); the settings, handlers, tags
 * (getTagManager) and aliases are kept as the service keeps them, and onAppStart is counted in
 * appStarts.
 */
public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final TagManager tagManager = new TagManager();
    private final Map<String, Set<String>> aliases = new HashMap<>();
    private String registrationId;
    private String resourcePackageName;
    private boolean notificationOnForeground = true;
    private int displayNotificationNumber;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    /** How many times the app reported a start. */
    public int appStarts;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        String device = Build.FINGERPRINT + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        registrationId = "Au" + UUID.nameUUIDFromBytes(("umeng" + device).getBytes()).toString().replace("-", "");
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public String getResourcePackageName() {
        return resourcePackageName;
    }

    public void setNotificationOnForeground(boolean show) {
        notificationOnForeground = show;
    }

    public boolean getNotificationOnForeground() {
        return notificationOnForeground;
    }

    public void onAppStart() {
        appStarts++;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /**
     * Only stored; no notifications are shown here, so unlike in Umeng's SDK the number limits
     * nothing.
     */
    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /** The aliases kept under the type. */
    public Set<String> getAliases(String type) {
        return aliases.containsKey(type) ? aliases.get(type) : new LinkedHashSet<String>();
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        Set<String> kept = getAliases(type);
        kept.add(alias);
        aliases.put(type, kept);
        answer(callback);
    }

    /** Replaces the aliases of the type with this one. */
    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.remove(type);
        addAlias(alias, type, callback);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        getAliases(type).remove(alias);
        answer(callback);
    }

    private static void answer(UTrack.ICallBack callback) {
        if (callback != null) {
            callback.onMessage(true, "success");
        }
    }
}
