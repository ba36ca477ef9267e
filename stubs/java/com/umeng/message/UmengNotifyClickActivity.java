package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Umeng push's vendor-channel activity: a message arrives as onMessage.
 */
public class UmengNotifyClickActivity extends Activity {

    public void onMessage(Intent intent) {
    }
}
