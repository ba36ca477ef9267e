/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * the external cache directory as well. getCacheSize adds up both trees recursively and formats
 * the total with formatSize. clearCache deletes both trees, including the directories themselves.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {

    /**
     * 获取缓存大小
     */
    public static String getCacheSize(Context context) throws Exception {
        long fileSize = 0;
        String cacheSize;
        File filesDir = context.getCacheDir();

        fileSize += getFileSize(filesDir);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // If getExternalCacheDir returns null, listFiles throws inside getFileSize's try
            // block, so that directory counts as 0 bytes.
            fileSize += getFileSize(context.getExternalCacheDir());
        }
        cacheSize = formatSize(fileSize);
        return cacheSize;
    }

    /**
     * 清除缓存目录
     */
    public static void clearCache(Context context) {
        File filesDir = context.getCacheDir();
        // The boolean result of deleteDir is ignored here, so a partial deletion gives no sign to
        // the caller.
        deleteDir(filesDir);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            deleteDir(context.getExternalCacheDir());
        }

    }

    // 递归删除目录及其内容，任一子项删除失败即返回false
    private static boolean deleteDir(File dir) {
        // A plain file skips the loop and is deleted directly. A null dir counts as success. The
        // first child that fails to delete stops the loop, so its later siblings and the directory
        // itself are left in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir == null ? true : dir.delete();
    }

    /**
     * 获取目录文件大小
     */
    public static long getFileSize(File dir) throws Exception {
        long dirSize = 0;
        try {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        dirSize += getFileSize(files[i]);
                    } else {
                        dirSize += files[i].length();
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return dirSize;
    }


    /**
     * 将字节数格式化为带单位的字符串
     */
    public static String formatSize(double size) {
        double kiloByte = size / 1024;

        if (kiloByte < 1) {
            return "0.00KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString rounds the decimal that the double
            // prints as, not its longer binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));

            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }


        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));

            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }


        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // TB is the last unit, so any larger size is still shown in TB.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";

    }
}
