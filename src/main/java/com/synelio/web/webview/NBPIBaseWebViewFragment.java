/*
 * A fragment that builds a bridge web view, configures it and loads the URL from its arguments,
 * with hooks for subclasses. onInitContentView inflates the layout, runs initWebViewConfig, calls
 * onInitContentViewDone and then loads originalUrl. So in that hook a subclass sees a view that is
 * configured but not yet loaded. Configuration picks default or subclass-supplied clients through
 * paired flag and factory methods, applies WebSettings, then registers the built-in handler before
 * the subclass hook. createInstance builds any subclass by reflection with a given argument
 * bundle.
 */
package com.synelio.web.webview;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.synelio.base.utils.LogUtils;
import com.synelio.base.widget.PageBaseFragment;
import com.synelio.web.jsbridge.BridgeWebView;
import com.synelio.web.jsbridge.BridgeWebViewClient;
import com.synelio.webview.R;

public class NBPIBaseWebViewFragment extends PageBaseFragment {

    private static final String TAG = NBPIBaseWebViewFragment.class.getSimpleName();
    protected BridgeWebView webView;
    protected FrameLayout flVideoContainer;

    protected String originalUrl;
    protected String title;

    @Override
    protected void onInitHeadTitle() {

    }

    @Override
    protected void onInitHeadButton() {

    }

    @Override
    protected ViewGroup onInitContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.fragment_nbpiwebviewlayout, null);

        //initView
        webView = (BridgeWebView)contentView.findViewById(R.id.webView);
        flVideoContainer = (FrameLayout)contentView.findViewById(R.id.flVideoContainer);

        //WebView配置
        initWebViewConfig();
        onInitContentViewDone();
        //webView loadUrl
        originalUrl = getArguments().getString("originalUrl");
        loadUrl(originalUrl);

        return contentView;
    }

    protected void onInitContentViewDone() {

    }

    //是否使用自定义的WebViewClient
    protected boolean isCustomedWebViewClient() {
        // Returning true makes initWebViewConfig call createCustomedWebViewClient instead of
        // building an NBPIWebViewClient.
        return false;
    }

    //是否使用自定义的WebChromeClient
    protected boolean isCustomedWebChromeClient() {
        return false;
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    /**WebView初始化*/
    protected void initWebViewConfig() {
        //WebViewClient和WebChromeClient
        if (!isCustomedWebViewClient()) {
            webView.setWebViewClient(new NBPIWebViewClient(webView));
        } else {
            // The default factories return null, so a subclass that flips either flag must also
            // override the matching create method.
            webView.setWebViewClient(createCustomedWebViewClient());
        }
        if (!isCustomedWebChromeClient()) {
            webView.setWebChromeClient(new NBPIWebChromeClient(webView));
        } else {
            webView.setWebChromeClient(createCustomedWebChromeClient());
        }
        //WebView的设置
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Below API 17, these three names are removed from the view's JavaScript interfaces before
        // any page loads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // The mixed-content setting is applied only from Lollipop onward, the level the guard
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //内部h5打包事件注册
        initInnerRegisterHandler();
        //NBPIWebView继承之后实现：h5 JS打包到APP的事件注册
        initRegisterHandler();
    }

    //内部h5打包事件注册
    private void initInnerRegisterHandler() {
        InnerRegisterHandler handler = new InnerRegisterHandler(webView);
        handler.registerHandler();
    }

    //返回自定义的WebViewClient实例；继承使用
    protected BridgeWebViewClient createCustomedWebViewClient() {
        return null;
    }

    //返回自定义的WebChromeClient实例；继承使用
    protected WebChromeClient createCustomedWebChromeClient() {
        return null;
    }

    /**
     * NBPIWebView继承之后执行的初始化事件注册
     */
    protected void initRegisterHandler() {

    }

    /**
     * 加载url；不以http://或https://开头的内容按html数据加载
     *
     * @param url 加载的url地址
     */
    public void loadUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                webView.loadUrl(url);
            } else {
                webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
            }
        }
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    /**
     * Creates clazz through its no-argument constructor and attaches bundle. If instantiation
     * fails, the error is logged and null is returned, so callers need the class to have an
     * accessible no-argument constructor.
     */
    public static  <T extends NBPIBaseWebViewFragment> T createInstance(Bundle bundle, Class<T> clazz) {
        T fragment = null;
        try {
            fragment = clazz.newInstance();
            fragment.setArguments(bundle);
        } catch (java.lang.InstantiationException e) {
            LogUtils.d(TAG, "createInstance fail", e);
        } catch (IllegalAccessException e) {
            LogUtils.d(TAG, "createInstance fail", e);
        }
        return fragment;
    }

}
