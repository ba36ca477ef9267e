/*
 * Encodes a text into a QR bit matrix with ZXing, paints each module in one of two colours into a
 * bitmap, and can draw a logo over the centre.
 */
package com.synelio.scan.google.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a QR code picture with ZXing.
 */
public class QRCodeUtil {

    /**
     * The picture is width x height (ZXing's own size when smaller), with a quiet zone of "margin"
     * modules; errorCorrection is "L", "M", "Q" or "H". A logo, when given, is drawn in the middle
     * at a fifth of the width. Returns null for an empty text, a negative size or a text too long to
     * encode.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack, int colorWhite, Bitmap logo) {
        // Negative sizes are refused here, where ZXing's encode would throw for them.
        if (TextUtils.isEmpty(content) || width < 0 || height < 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        if (!TextUtils.isEmpty(characterSet)) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }
        if (!TextUtils.isEmpty(errorCorrection)) {
            // valueOf accepts only the exact enum names, so any other string throws an
            // IllegalArgumentException, which is not caught here.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrection));
        }
        if (!TextUtils.isEmpty(margin)) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        // The matrix can be larger than width x height when those are below the code's own size,
        // so the matrix's own dimensions size the pixels.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major order: with w = 300, module (5, 2) lands at index 2*300+5 = 605.
                pixels[y * w + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            // A bitmap made from a pixel array is immutable and a Canvas needs a mutable one,
            // hence the copy.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int side = w / 5;
            // The logo is scaled into a centred square a fifth of the width wide: w = h = 500
            // gives side 100 and the square (200, 200)-(300, 300).
            new Canvas(bitmap).drawBitmap(logo, null, new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2), null);
        }
        return bitmap;
    }
}
