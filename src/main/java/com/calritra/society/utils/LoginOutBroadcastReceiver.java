/*
 * Runs whenever its broadcast arrives: it clears the stored login flag and token, then opens the
 * login page with no extras.
 */
package com.calritra.society.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calritra.society.model.BaseConfig;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;

/**
 * Forced logout: the server no longer knows the session, so the stored one is cleared and the
 * login page opens.
 */
public class LoginOutBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag and the token are both cleared before the login page opens, so that page and
        // any later request see the user as logged out.
        AppConfig.getInstance().setBooleanConfig(BaseConfig.LOGINSTATE, false);
        AppConfig.getInstance().deleteConfig(BaseConfig.token);
        NBPIPageManager.getInstance().openPage(context, BaseConfig.LoginActivity, null);
    }
}
