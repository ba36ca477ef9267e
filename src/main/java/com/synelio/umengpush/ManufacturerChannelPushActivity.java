/*
 * Base activity for pushes opened through vendor channels: after the parent class handles the
 * intent, it passes the "body" extra, which may be null, to the subclass.
 */
package com.synelio.umengpush;

import android.content.Intent;

import com.umeng.message.UmengNotifyClickActivity;

public abstract class ManufacturerChannelPushActivity extends UmengNotifyClickActivity {

	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		String body = intent.getStringExtra("body");
		onPushMessageReceive(body);
	}

	public abstract void onPushMessageReceive(final String msg);
}
