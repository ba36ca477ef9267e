/*
 * Adds push registration to the app's start-up, but only once consent is given, and keeps the
 * device token it gets in AppConfig. Also offers lookups for the app's version name and foreground
 * state.
 */
package com.calritra.society.application;

import android.content.pm.PackageManager;

import com.calritra.society.model.BaseConfig;
import com.synelio.base.store.AppConfig;
import com.synelio.base.widget.NBPIBaseApplication;
import com.synelio.umengpush.UMengPushManager;

/**
 * The app's Application: the base's start-up, plus push once the user has agreed to the privacy
 * policy.
 */
public class SocietyApplication extends NBPIBaseApplication {

    /**
     * Casts the base class's static application field, so the result is valid only where this
     * class is the running Application.
     */
    public static SocietyApplication getInstance() {
        return (SocietyApplication) application;
    }

    /**
     * Push starts only through this call and never at launch, so nothing registers before the user
     * agrees.
     */
    public void initAfterPrivacyAgreed() {
        initPush();
    }

    /**
     * Registers for push; the device token it gets is kept under BaseConfig.uDeviceToken for login.
     */
    public void initPush() {
        UMengPushManager.getInstance().init(this, "YOUR_UMENG_APPKEY", "YOUR_UMENG_MESSAGE_SECRET", "Umeng",
                null, true, new UMengPushManager.UMengPushRegisterListener() {
                    @Override
                    public void onRegisterSuccess(String deviceToken) {
                        AppConfig.getInstance().setStringConfig(BaseConfig.uDeviceToken, deviceToken);
                    }

                    // A failure is ignored, so any token stored earlier stays in place.
                    @Override
                    public void onRegisterFail(String code, String message) {
                    }
                });
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether the app is in the foreground.
     */
    public boolean isInForeground() {
        return isAppForeground(this);
    }
}
