/*
 * Hosts a WebViewCommonFragment that loads a URL passed in the activity's innerBundle, with the
 * page title shown in the head bar. onCreate sets the share API app IDs, binds views and calls
 * initData, which fills the head title, masks the content when offline and adds the fragment. A
 * delayed task then hands the fragment's web view to FileChooserHelper, whose results come back
 * through onActivityResult. Back presses walk the web view's history before leaving the activity,
 * and reloadData reloads the stored URL.
 */
package com.calritra.society.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.calritra.society.R;
import com.calritra.society.fragment.webview.WebViewCommonFragment;
import com.calritra.society.utils.NetworkConnectChanged.NetUtils;
import com.synelio.loginsharepay.jsapi.ShareJSAPI;

import unnamed.FileChooserHelper;

public class NewOpenWebActivity extends SocietyBaseActivity {

    private String titleName;
    private String originalUrl;
    WebViewCommonFragment webFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareJSAPI.QQ_AppID = "YOUR_QQ_APP_ID";
        ShareJSAPI.WX_AppID = "YOUR_WX_APP_ID";
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onBackButtonClicked() {
        // webFragment is set in initData during onCreate, and back handling depends on that having
        // run. History is used up first, and the activity only closes when the web view has
        // nothing left to go back to.
        if (!webFragment.getWebView().canGoBack()) {
            super.onBackButtonClicked();
        } else {
            webFragment.getWebView().goBack();
        }
    }

    @Override
    public void onBackPressed() {
        if (!webFragment.getWebView().canGoBack()) {
            super.onBackPressed();
        } else {
            webFragment.getWebView().goBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initData() {
        titleName = innerBundle.getString("title");
        if (titleName != null) {
            getHeadTitle().setLetterSpacingText(titleName);
        }
        // Without a network the content mask is shown, but the fragment is still added below, so
        // reloadData has a fragment to load originalUrl into.
        if (!NetUtils.isNetworkAvailable(this)) {
            setContentMaskVisible(true);
        }
        originalUrl = innerBundle.getString("originalUrl");
        Bundle bundle = new Bundle();
        // An empty or missing URL is left out of the fragment's arguments instead of being stored
        // as an empty string.
        if (!TextUtils.isEmpty(originalUrl)) {
            bundle.putString("originalUrl", originalUrl);
        }
        addWebFragment(bundle);

    }

    public void addWebFragment(Bundle bundle) {
        webFragment = WebViewCommonFragment.createInstance(bundle, WebViewCommonFragment.class);
        //添加webView
        getSupportFragmentManager().beginTransaction().add(R.id.common_webview, webFragment)
                .commitAllowingStateLoss();
        // commitAllowingStateLoss only schedules the transaction, so the fragment's web view may
        // not exist yet at this point. FileChooserHelper is therefore initialised 2000 ms later on
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FileChooserHelper.getInstance().init(webFragment.getWebView(), getApplicationContext());
            }
        }, 2000);  //2000为2s，表示延时执行run方法内程序。
    }


    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_newopenweb, null);
    }

    @Override
    protected void reloadData() {
        webFragment.loadUrl(originalUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //多文件选择的回调
        if (FileChooserHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

}
