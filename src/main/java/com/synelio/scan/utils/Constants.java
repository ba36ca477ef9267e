/*
 * Result code and extra key that ScanJSAPI checks to read a scan result.
 */
package com.synelio.scan.utils;

// 保存常量参数
public class Constants {
    public static final int RESULT_CODE_QR_SCAN = 100;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "QR_Scan_Result";
}
