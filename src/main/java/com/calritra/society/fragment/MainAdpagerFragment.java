/*
 * Builds the advert dialog from the JSON string that AppConfig holds under
 * BaseConfig.AdvertisingPage. It loads the advert's first thumbnail and gives the picture and the
 * close text their click handlers. Tapping the picture passes the article's address, title and id
 * to the common web page, then closes the dialog.
 */
package com.calritra.society.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.NewsInfo;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;

/**
 * The advert over the main page: the first item of the advert reply the splash cached, its picture
 * closeable, a tap opening its article.
 */
public class MainAdpagerFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here in onCreate, before the dialog is created, or it has no effect.
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainadpager, container, false);
        // The stored string must be a JSON object whose "list" array has at least one item; only
        // index 0 is read.
        final NewsInfo advert = JSON.parseObject(AppConfig.getInstance().getStringConfig(BaseConfig.AdvertisingPage))
                .getJSONArray("list").getObject(0, NewsInfo.class);
        ImageView image = view.findViewById(R.id.img_mainad);
        // The item needs at least one thumbnail. The placeholder shows while the image loads, and
        // dontAnimate turns off the fade between the two.
        Glide.with(this).load(advert.getThumbnails().get(0)).placeholder(R.drawable.banner_placehodler).dontAnimate().into(image);
        image.setOnClickListener(v -> {
            // The web page receives these three keys. advert is final so the listener can capture
            // it.
            Bundle bundle = new Bundle();
            bundle.putString("originalUrl", advert.getArticleUrl());
            bundle.putString("titleName", advert.getTitle());
            bundle.putInt("articleId", advert.getArticleId());
            NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
            // The dialog is dismissed right after openPage, so the advert is gone when the user
            // comes back.
            dismiss();
        });
        view.findViewById(R.id.tv_mainad_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
