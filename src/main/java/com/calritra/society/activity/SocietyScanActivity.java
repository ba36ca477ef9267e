/*
 * Reuses the library QR scan screen, giving its header the red background and a fixed scan title.
 */
package com.calritra.society.activity;

import com.calritra.society.R;
import com.synelio.scan.google.zxing.activity.ScanActivity;

/**
 * 通用二维码扫描页面。
 */
public class SocietyScanActivity extends ScanActivity {

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadContainer().setBackgroundColor(getResources().getColor(R.color.Title_Red_color));
        getHeadTitle().setText("二维码/扫描");
    }

}
