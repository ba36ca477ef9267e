package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.synelio.base.widget.PageBaseActivity;
import com.synelio.web.jsbridge.BridgeWebView;
import com.synelio.web.jsbridge.Message;
import com.synelio.web.webview.NBPIWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class CommonWebViewClient extends NBPIWebViewClient {
    private PageBaseActivity activity;

    /**
     * The starting Referer, used if a tenpay URL arrives before any shop URL has been seen.
     */
    String lastUrl="https://points.example";

    public CommonWebViewClient(BridgeWebView webView, PageBaseActivity activity) {
        super(webView);
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //处理weixin://wap/pay?
        Log.e("CommonWebViewClient", url);
        // The page navigates to this fixed URL to close the screen. Returning true stops the
        // WebView from loading it.
        if ("https://closetheview/".equals(url)) {
            activity.finish();
            return true;
        } else if (url.startsWith("http") || url.startsWith("yy://")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        try {
            if (url.startsWith("weixin://") || url.startsWith("alipays:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                webView.getContext().startActivity(intent);
            } else if(url.contains("shop-test.pay.example")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://shop-test.pay.example");
                //指定referer 在webView中加载
                view.loadUrl("https://shop-test.pay.example", extraHeaders);
                lastUrl = url;
            }else if(url.contains("shop.pay.example")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://shop.pay.example");
                //指定referer 在webView中加载
                view.loadUrl("https://shop.pay.example", extraHeaders);
                lastUrl = url;
            }
            else if(url.contains("https://wx.tenpay.com")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", lastUrl);
                //指定referer 在webView中加载
                view.loadUrl(url, extraHeaders);
                lastUrl = url;
            }
            else {
                // Any other scheme opens only if some activity can handle it. If none can, it is
                // silently dropped, but the method still returns true, so the WebView never tries
                // to load it.
                Uri parse = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, parse);//获得Intent
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                if (canResolveIntent(webView.getContext(), intent)) {//判断应用能否接受处理该协议
                    webView.getContext().startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Queued startup messages are dispatched once and then cleared, so a later page start does
        // not send them again.
        if (this.webView.getStartupMessage() != null) {
            for (Message mm : this.webView.getStartupMessage()) {
                this.webView.dispatchMessage(mm);
            }
            this.webView.setStartupMessage(null);
        }

    }

    /**
     * Overridden without calling super, so the base client's page-finished handling does not run.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
    }

    /**
     * 判断是否有应用能够处理该Intent
     */
    public boolean canResolveIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

}
