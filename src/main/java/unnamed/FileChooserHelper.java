/*
 * One shared instance links a web view's file input to an activity result. init records the web
 * view, and handleFileChooser keeps the page's callback and starts the chooser intent.
 * handleActivityResult, fed the activity's results, returns the chosen addresses to that callback
 * once. The callback field holds the state between those calls; it is set only when the chooser
 * starts and is cleared after it is answered.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A page's file input, for the web view it was set up with: the system's chooser (several files
 * when the input allows it), and the chosen files back to the page. Other web views fall back to
 * their own chooser.
 */
public class FileChooserHelper {
    /**
     * Results carrying other request codes are left to the activity.
     */
    private static final int REQUEST_CODE = 13;
    private static final FileChooserHelper instance = new FileChooserHelper();
    private WebView webView;
    private ValueCallback<Uri[]> callback;

    public static FileChooserHelper getInstance() {
        return instance;
    }

    public void init(WebView webView, Context context) {
        this.webView = webView;
    }

    public boolean handleFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, Activity activity,
                                     WebChromeClient.FileChooserParams params) {
        if (view == null || view != webView) {
            return false;
        }
        callback = filePathCallback;
        Intent intent = params.createIntent();
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    /**
     * True when the result was the chooser's: the page gets the files, or null when none came.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        Uri[] uris = null;
        // Several chosen files come as ClipData and a single one as the data address; cancelling
        // or an empty result gives null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                uris = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        callback.onReceiveValue(uris);
        // Cleared so a second result with the same code is not delivered to a callback already
        // answered.
        callback = null;
        return true;
    }
}
