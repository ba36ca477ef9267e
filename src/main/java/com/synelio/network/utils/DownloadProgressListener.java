/*
 * Copies a reply's body into a file in 8 KB chunks and calls the listener after every chunk, then
 * once more with success or failure; the call blocks until the stream ends.
 */
package com.synelio.network.utils;

import com.synelio.network.RequestResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a reply's body to a file on the calling thread, reporting progress as it goes.
 */
public class DownloadProgressListener {

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress, float downloadnum, float totalnum);

        void onDownloadFailed(File file);
    }

    private final OnDownloadListener listener;

    public DownloadProgressListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the body to savePath, making its folders first.
     */
    public void startDownloadProgressListen(File savePath, String name, RequestResult result) {
        savePath.getParentFile().mkdirs();
        // Progress is done*100/total: 4096 of 16384 bytes gives (int)(409600/16384) = 25.
        float total = result.responseBody.contentLength();
        byte[] buffer = new byte[8192];
        float done = 0;
        try (InputStream in = result.responseBody.byteStream(); OutputStream out = new FileOutputStream(savePath)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                listener.onDownloading((int) (done * 100 / total), done, total);
            }
        } catch (Exception e) {
            listener.onDownloadFailed(savePath);
            return;
        }
        // Reached only after both streams are closed, so the file is complete when
        // onDownloadSuccess sees it.
        listener.onDownloadSuccess(savePath);
    }
}
