/*
 * Bitmap helpers that recolour every non-zero pixel to one colour and decode an image from a
 * content URI.
 */
package com.synelio.scan.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class Utils {

    private static String TAG = "Utils";

    public static Bitmap changeBitmapColor (Bitmap bmp, int color) {
        int [] pixArray = new int[bmp.getWidth() * bmp.getHeight()];
        int count = 0;
        for (int j = 0; j < bmp.getHeight(); j++) {
            for (int i = 0; i < bmp.getWidth(); i++) {
                int pixel = bmp.getPixel(i, j);
                // Only the value 0 (fully transparent black) is kept; opaque black 0xFF000000 is
                // non-zero, so it is replaced too.
                if (pixel != 0)
                    pixel = color;
                pixArray[count++] = pixel;
            }
        }
        // Builds a new ARGB_8888 bitmap from the row-major pixel array; the input bitmap's pixels
        // are not written.
        bmp = Bitmap.createBitmap(pixArray, bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        return  bmp;
    }

    public static Bitmap uri2Bitmap(Context context, Uri uri) {
        Bitmap bmp = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            InputStream is = resolver.openInputStream(uri);
            if (is != null) {
                try {
                    bmp = BitmapFactory.decodeStream(is);
                } finally {
                    // Runs in finally, so the stream is closed even when decoding throws.
                    is.close();
                }
            }
        } catch (Exception ex) {
        }
        // Null when the stream cannot be opened, decoding fails or any exception is caught.
        return bmp;
    }
}
