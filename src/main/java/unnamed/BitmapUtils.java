/*
 * Helpers over Bitmap that decode a chosen picture through the content resolver, rescale it, and
 * measure or shrink it by its compressed byte size. compressedSize gets that size by compressing
 * the picture into memory.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Pictures for the web pages' photo choice: the camera's file, scaling, and size in KB as sent
 * (PNG).
 */
public class BitmapUtils {

    /**
     * FileProvider throws when the file lies outside the paths configured for that authority.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * Null when the picture cannot be read.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Whole KB, rounded down: 2047 bytes gives 1.
     */
    public static int getBitmapSizeKb(Bitmap bitmap) {
        return compressedSize(Bitmap.CompressFormat.PNG, bitmap) / 1024;
    }

    /**
     * Shrinks the picture until it compresses to at most maxKb.
     */
    public static Bitmap compressToSize(Bitmap.CompressFormat format, Bitmap bitmap, long maxKb) {
        int size;
        // Against a 100 KB limit, 400 KB gives sqrt(0.25) = 0.5, which halves each side and so
        // roughly quarters the bytes. 105 KB gives about 0.976, capped at 0.9, so every pass
        // shrinks each side by at least a tenth.
        while ((size = compressedSize(format, bitmap)) > maxKb * 1024) {
            double scale = Math.min(0.9, Math.sqrt(maxKb * 1024.0 / size));
            bitmap = scaleBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)));
        }
        return bitmap;
    }

    /**
     * Quality 100; PNG, being lossless, ignores it.
     */
    private static int compressedSize(Bitmap.CompressFormat format, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.size();
    }
}
