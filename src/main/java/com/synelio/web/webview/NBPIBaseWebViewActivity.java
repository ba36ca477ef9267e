/*
 * Hosts the web fragment for a page. When the base activity asks for content, it reads originalUrl
 * from innerBundle, inflates the layout and adds a NBPIBaseWebViewFragment into fragmentContainer,
 * passing it only that URL. The header title is fixed.
 */
package com.synelio.web.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.synelio.base.widget.PageBaseActivity;
import com.synelio.webview.R;

/**
 * H5打包页面的Acitvity
 */
public final class NBPIBaseWebViewActivity extends PageBaseActivity {
    protected NBPIBaseWebViewFragment nbpiBaseWebViewFragment;
    protected String originalUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ViewGroup onInitContentView() {
        // A missing key gives null here, and the fragment's loadUrl then loads nothing.
        originalUrl = innerBundle.getString("originalUrl");
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_nbpiwebviewlayout, null);

        Bundle bundle = new Bundle();
        bundle.putString("originalUrl", originalUrl);
        nbpiBaseWebViewFragment = NBPIBaseWebViewFragment.createInstance(bundle, NBPIBaseWebViewFragment.class);
        // commitAllowingStateLoss lets the add go ahead even after state has been saved, instead
        // of throwing.
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, nbpiBaseWebViewFragment).commitAllowingStateLoss();
        return contentView;
    }

    @Override
    protected void onInitHead() {
        //标题栏的标题
        getHeadTitle().setText("网页测试");
    }
}
