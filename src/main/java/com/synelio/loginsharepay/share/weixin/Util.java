/*
 * Converts a bitmap to PNG bytes for WeChat sharing.
 */
package com.synelio.loginsharepay.share.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * The bitmap as PNG bytes, for a WeChat message's thumbnail; needRecycle frees the bitmap after.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored. Compressing has to come before
        // recycle, because recycle frees the pixels there would be to encode.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
