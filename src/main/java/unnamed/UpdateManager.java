/*
 * Downloads an APK, shows its progress in a modal dialog and then opens the package installer.
 * downloadApk keeps the context, shows a non-cancelable dialog with a progress bar, and sends an
 * asynchronous GET whose result goes to requestHandler. That handler streams a successful body to
 * a fixed file through DownloadProgressListener, which reports progress, success or failure to
 * downloadListener. The context is later cast to Activity for runOnUiThread, so it must be an
 * activity. A single shared instance holds the dialog for the current download.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.GetRequest;
import com.synelio.network.utils.DownloadProgressListener;
import com.synelio.base.utils.ScreenUtils;

import java.io.File;

import okhttp3.Request;

public class UpdateManager {
    private Context context;

    private ProgressBar progressBar;
    private AlertDialog progressDialog;

    private Integer[] progressHolder = new Integer[2];

    /**
     * Receives the callbacks from DownloadProgressListener. The progress and failure callbacks
     * switch to the UI thread before touching the dialog.
     */
    private DownloadProgressListener.OnDownloadListener downloadListener = new DownloadProgressListener.OnDownloadListener() {
        @Override
        public void onDownloadSuccess(File file) {
            try {
                // On success, an ACTION_VIEW intent with the APK MIME type hands the saved file to
                // the installer. Any exception while starting it is only printed.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//参数2 清单文件中provider节点里面的authorities ; 参数3 共享的文件，即apk包的file类
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, "com.calritra.society.provider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloading(final int progress, final float downloadnum, final float totalnum) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("DownLoadUpdatePackage", "progress:" + progress + "  downloadnum:" + downloadnum + "   total:" + totalnum);
                    // The bar's maximum is the total size and its progress is the amount
                    // downloaded so far, both truncated to int.
                    progressBar.setMax((int) totalnum);
                    progressBar.setProgress((int) downloadnum);

                    // The dialog closes only when progress reaches exactly 100; the install intent
                    // is started separately, from onDownloadSuccess.
                    if (progress == 100) {
                        progressDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public void onDownloadFailed(File file) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failure closes the progress dialog and shows a retry message. The file
                    // argument is null when the request itself failed.
                    progressDialog.dismiss();
                    showMessageDialog("下载失败，请稍后重试");
                }
            });
        }
    };

    private RequestResultHandler requestHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult result) {
            // A failed response has its body closed before failure is reported, because nothing
            // else will read it.
            if (!result.isSuccessful) {
                result.responseBody.close();
                downloadListener.onDownloadFailed(null);
                return;
            }
            // Every download is written under the same name, ygh.apk, in BaseConfig.STORE_DIR.
            File savePath = new File(BaseConfig.STORE_DIR, "ygh.apk");
            DownloadProgressListener downloadProgressListener = new DownloadProgressListener(
                    downloadListener);
            downloadProgressListener.startDownloadProgressListen(savePath,
                    "ygh.apk", result);

        }

        @Override
        public void handleException(RequestResultException e) {
            // Network errors take the same failure path as unsuccessful responses.
            downloadListener.onDownloadFailed(null);
        }
    };

    public static UpdateManager instance = null;

    /**
     * Creates the shared instance lazily on first call. Later calls return it, carrying the
     * context and dialog fields from the latest downloadApk call.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void downloadApk(Context mContext, String apkurl) {
        this.context = mContext;
        // The dialog is shown first so that the custom layout set on its window afterwards
        // replaces the content AlertDialog installs when shown.
        progressDialog = new AlertDialog.Builder(context).create();
        progressDialog.show();
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_download_apk, null);
        window.setContentView(view);
        window.setLayout(ScreenUtils.dp2px(mContext, 250), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.drawable.rounded_corners_white_without_stroke);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_download);//这个是你的进度显示控件
        GetRequest request = new GetRequest(apkurl, null, false);
        Request httpRequest = request.createGetRequest();
        // The result arrives asynchronously in requestHandler.
        NetworkManager.getInstance().asynSendRequest(httpRequest, 1, requestHandler);
    }

    /**
     * 显示提示弹框
     *
     * @param message 提示内容
     */
    public void showMessageDialog(String message) {

        // Both buttons only dismiss the dialog. Back presses and outside taps are disabled, so the
        // user must press one of the buttons.
        final AlertDialogBuilder alertDialog = new AlertDialogBuilder(context).builder();
        alertDialog.setPositiveButton("确定", Color.parseColor("#FF6467"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("取消", Color.parseColor("#CACACA"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog
                .setMessage(message, Color.parseColor("#343434")).setTitleVisible(false).show();
    }

}
