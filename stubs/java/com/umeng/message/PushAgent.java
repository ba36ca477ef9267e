package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

/**
 * Stand-in for Umeng's push agent: there is no push service to register with here, so register
 * reports a failure and the settings are kept but never used.
 */
public class PushAgent {
    private static PushAgent instance;
    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setNotificationOnForeground(boolean show) {
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
    }
}
