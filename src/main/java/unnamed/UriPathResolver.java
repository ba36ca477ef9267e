/*
 * Expects an intent that carries a data address; schemes other than file go through the content
 * resolver.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a chosen item: a file address's own path, or the content provider's data
 * column; null when there is none.
 */
public class UriPathResolver {

    public static String getPath(Context context, Intent intent) {
        Uri uri = intent.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any failure of the query, such as a missing column or denied access, is swallowed and
        // gives null; a null cursor skips the close.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
