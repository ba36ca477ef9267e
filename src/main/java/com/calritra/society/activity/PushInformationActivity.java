/*
 * Lets the user check and change whether the app may post notifications. The icon is refreshed in
 * onResume from NotificationManagerCompat, so a change made in system settings shows when the user
 * comes back. Tapping the icon opens the app's notification settings page, and falls back to the
 * app details page when that intent fails.
 */
package com.calritra.society.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.calritra.society.R;

public class PushInformationActivity extends SocietyBaseActivity {

    @BindView(R.id.auto_pay_btn)
    ImageView auto_pay_btn;

    @Override
    protected void reloadData() {

    }

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_pushinfomation, null);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("消息与推送通知");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当页面重新可见时刷新通知状态，确保开关状态正确
        refreshNotificationIcon();
    }

    private void setupClickListener() {
        auto_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    // Both the newer provider extra keys and the older app_package/app_uid keys
                    // are set, so one intent can be understood across platform versions.
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                    startActivity(intent);
                } catch (Exception e) {
                    // Any failure, such as no activity handling the action, falls back to the
                    // general app details screen for this package.
                    e.printStackTrace();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
    }

    private void refreshNotificationIcon() {
        NotificationManagerCompat notificationManagerCompat = 
                NotificationManagerCompat.from(this);
        boolean notificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        
        // auto_on shows the enabled state and autopay_off the disabled one; the state is read
        // fresh on each resume, not stored.
        if (notificationsEnabled) {
            auto_pay_btn.setImageResource(R.drawable.auto_on);
        } else {
            auto_pay_btn.setImageResource(R.drawable.autopay_off);
        }
    }
}
