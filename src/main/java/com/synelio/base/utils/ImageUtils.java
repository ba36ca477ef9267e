/*
 * Converts images for display and transport. roundBitmap draws a bitmap into a circle whose
 * diameter is the shorter side, roundBitmapDrawable wraps that circle in a drawable, and
 * base64ToBitmap and bitmapToBase64 move images to and from Base64 text, the latter by PNG
 * encoding. All methods are static and share no state; roundBitmap, base64ToBitmap and
 * bitmapToBase64 return null for null or empty input.
 */
package com.synelio.base.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片相关工具类
 */
public class ImageUtils {
    /**
     * 将Bitmap转换为圆形图
     * @param bitmap
     * @return 圆角图片
     */
    public static Bitmap roundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int roundSides;
        // The square output uses the shorter side, e.g. a 200x100 bitmap gives a 100x100 result.
        if (width > height) {
            roundSides = height;
        }else {
            roundSides = width;
        }
        Bitmap output = Bitmap.createBitmap(roundSides, roundSides, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, roundSides , roundSides);
        // A corner radius of half the side turns the rectangle into a filled circle that serves as
        // the mask; integer halving makes a side of 101 use radius 50.
        canvas.drawRoundRect(rectF,roundSides/2, roundSides/2, paint);
        // SRC_IN keeps the next drawing only where the circle already has pixels, so the mask must
        // be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect scales the whole bitmap into the square, so a 200x100 input is
        // squeezed to 100x100 rather than cropped.
        canvas.drawBitmap(bitmap,null,rectF,paint);
        return output;
    }

    /**
     * 将Bitmap转换为圆形图,并返回Drawable
     * @param bitmap
     * @return 圆角图片
     */
    public static BitmapDrawable roundBitmapDrawable(Resources res, Bitmap bitmap) {
        // A null bitmap still yields a drawable, one that wraps a null bitmap.
        Bitmap roundBitmap = roundBitmap(bitmap);
        return new BitmapDrawable(res, roundBitmap);
    }

    /**
     * 将Base64转换为为图片
     * @param base64
     * @return 图片
     */
    public static Bitmap base64ToBitmap(String base64){
        if(TextUtils.isEmpty(base64)){
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 将Bitmap转换为Base64
     * @param bitmap   bitmap
     * @return bitmap对应的base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // DEFAULT inserts line breaks into long output; base64ToBitmap decodes with the
                // same flag.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
