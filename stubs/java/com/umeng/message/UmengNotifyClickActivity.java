package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Umeng push's vendor-channel activity: the vendor's push service starts it with the
 * message's intent, which arrives as onMessage (on create and on each new intent).
 */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    /**
     * Empty here; Umeng's onMessage records that the message was opened.
     */
    public void onMessage(Intent intent) {
    }
}
