/*
 * Lets a web page change the header of the top activity held by NBPIPageManager: its background
 * colour, its title and up to two buttons on each side. Every public method posts its work to the
 * main looper and returns at once, so the changes happen later on the UI thread and nothing is
 * reported back to the page. Buttons fill slot 1 before slot 2 and are removed from slot 2 before
 * slot 1. Every add or remove ends in refreshButtonStatus, which lays out the header again and
 * lets visible page fragments record the new button state.
 */
package com.synelio.basejsapi.jsapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.utils.ImageUtils;
import com.synelio.base.widget.PageBaseFragment;
import com.synelio.plugin.callbackinterface.CallBackFunction;

import java.util.List;

import org.json.JSONObject;

/**
 * 页头相关操作JSApi
 */
public class HeadJSAPI extends com.synelio.plugin.jsapihandler.BaseJSAPI {

    private CallBackFunction callback = null;

    public void setPluginCallback(CallBackFunction callback) {
        this.callback = callback;
    }

    /**
     * 设置页面头部背景色
     *
     * @param config "{\"backgroundColor\":\"#20CC84\"}"
     */
    public void setHeadBackgroundColor(final JSONObject config) {
        // Posting to the main looper keeps the view changes on the UI thread, whichever thread
        // calls this method. The JSON is read only when the runnable runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config != null) {
                if (config.has("backgroundColor")) {
                    String bgColor = config.optString("backgroundColor", "");
                    // Only strings starting with # are tried, so a named colour such as red is
                    // ignored. parseColor accepts forms such as #20CC84 or #AARRGGBB; any other
                    // form throws and is caught below, leaving the colour unchanged.
                    if (bgColor.startsWith("#")) {
                        try {
                            // Applies to the header of whichever activity is on top when the
                            // runnable runs, not when the call was made.
                            NBPIPageManager.getInstance().getTopActivity().getHeadContainer().setBackgroundColor(Color.parseColor(bgColor));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 页头标题信息
     *
     * @param config "{\"type\":\"letterSpacing\", \"title\":\"标题\", \"letterSpacingSize\":1}"
     * @param config "{\"title\":\"标题\"}"
     */
    public void setTitle(final JSONObject config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (config != null && config.has("title")) {
                    String title = config.optString("title", "");
                    // The letterSpacing mode needs type to equal letterSpacing, in any case; any
                    // other or missing type sets plain text. Without letterSpacingSize the
                    // previous spacing is kept and only setLetterSpacingText is called.
                    if (config.has("type") && "letterSpacing".equalsIgnoreCase(config.optString("type", ""))) {
                        if (config.has("letterSpacingSize")) {
                            // optInt truncates, so a size of 1.5 or "1.5" becomes 1, and a value
                            // that cannot be parsed becomes 0.
                            int letterSpacingSize = config.optInt("letterSpacingSize", 0);
                            NBPIPageManager.getInstance().getTopActivity().getHeadTitle().setLetterSpacing(letterSpacingSize);
                        }
                        NBPIPageManager.getInstance().getTopActivity().getHeadTitle().setLetterSpacingText(title);
                    } else {
                        NBPIPageManager.getInstance().getTopActivity().getHeadTitle().setText(title);
                    }
                }
            } catch (Exception e) {
                // Any exception from the header calls is printed, and the title stays as it was.
                e.printStackTrace();
            }
        });
    }

    /**
     * 设置页面按钮
     *
     * @param config "{\"position\":\"left\", \"type\":\"text\", \"text\":\"按钮\"}"
     * @param config "{\"position\":\"left\", \"type\":\"base64\", \"text\":\"base64://iVBORw0KGgoA...LkJggg==\"}"
     * @param config "{\"position\":\"left\", \"type\":\"url\", \"text\":\"http://xxxx2.png\"}"
     */
    public void setButton(final JSONObject config) {
        new Handler(Looper.getMainLooper()).post(() -> {

            if (config != null) {
                // An empty or missing position does nothing, and a position other than left or
                // right is also ignored. text defaults to null so that each type branch below can
                // require it to be present.
                String position = config.optString("position", "");
                if (!TextUtils.isEmpty(position)) {
                    String type = config.optString("type", "");
                    String text = config.optString("text", null);

                    // 设置左按钮
                    if ("left".equalsIgnoreCase(position)) {
                        TextView leftButton1 = NBPIPageManager.getInstance().getTopActivity().getLeftButton1();
                        TextView leftButton2 = NBPIPageManager.getInstance().getTopActivity().getLeftButton2();

                        // If button 1 is hidden the new button goes there; otherwise it goes into
                        // button 2, overwriting whatever button 2 showed. For example, three left
                        // calls leave the first in button 1 and the third in button 2.
                        if (leftButton1.getVisibility() != View.VISIBLE) {
                            // A type other than text, base64 or url sets nothing. The text type
                            // clears any image background so that only the label shows.
                            if ("text".equalsIgnoreCase(type) && text != null) {
                                leftButton1.setText(text);
                                leftButton1.setBackground(null);
                                leftButton1.setVisibility(View.VISIBLE);
                                refreshButtonStatus();

                            } else if ("base64".equalsIgnoreCase(type) && text != null) {
                                // base64://
                                Bitmap bitMap = ImageUtils.base64ToBitmap(text.substring("base64://".length()));
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitMap);
                                leftButton1.setText("");
                                leftButton1.setBackground(bitmapDrawable);
                                leftButton1.setVisibility(View.VISIBLE);
                                refreshButtonStatus();

                            } else if ("url".equalsIgnoreCase(type) && text != null) {

                                // Glide loads the URL asynchronously and calls onResourceReady on
                                // the main thread. The button becomes visible and the header is
                                // refreshed only then, and nothing happens if the load fails.
                                SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {

                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        leftButton1.setText("");
                                        leftButton1.setBackground(resource);
                                        leftButton1.setVisibility(View.VISIBLE);
                                        refreshButtonStatus();
                                    }
                                };
                                // The slot was chosen when this call ran. A second left call made
                                // before the image arrives still sees button 1 hidden and also
                                // targets it. Glide.with ties the request to the top activity's
                                // lifecycle.
                                Glide.with(NBPIPageManager.getInstance().getTopActivity()).load(text).dontAnimate().into(simpleTarget);
                            }
                        } else {
                            // The same three types as above, applied to button 2 when button 1 is
                            // already visible.
                            if ("text".equalsIgnoreCase(type) && text != null) {
                                leftButton2.setText(text);
                                leftButton2.setBackground(null);
                                leftButton2.setVisibility(View.VISIBLE);
                                refreshButtonStatus();

                            } else if ("base64".equalsIgnoreCase(type) && text != null) {
                                // base64://
                                Bitmap bitMap = ImageUtils.base64ToBitmap(text.substring("base64://".length()));
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitMap);
                                leftButton2.setText("");
                                leftButton2.setBackground(bitmapDrawable);
                                leftButton2.setVisibility(View.VISIBLE);
                                refreshButtonStatus();

                            } else if ("url".equalsIgnoreCase(type) && text != null) {

                                SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {

                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        leftButton2.setText("");
                                        leftButton2.setBackground(resource);
                                        leftButton2.setVisibility(View.VISIBLE);
                                        refreshButtonStatus();
                                    }
                                };
                                Glide.with(NBPIPageManager.getInstance().getTopActivity()).load(text).dontAnimate().into(simpleTarget);
                            }
                        }

                    } else if ("right".equalsIgnoreCase(position)) {
                        // 设置右按钮
                        TextView rightButton1 = NBPIPageManager.getInstance().getTopActivity().getRightButton1();
                        TextView rightButton2 = NBPIPageManager.getInstance().getTopActivity().getRightButton2();

                        // The right side follows exactly the left-side rules: button 1 is filled
                        // first and button 2 next.
                        if (rightButton1.getVisibility() != View.VISIBLE) {
                            if ("text".equalsIgnoreCase(type) && text != null) {
                                rightButton1.setText(text);
                                rightButton1.setBackground(null);
                                rightButton1.setVisibility(View.VISIBLE);
                                refreshButtonStatus();

                            } else if ("base64".equalsIgnoreCase(type) && text != null) {
                                // base64://
                                Bitmap bitMap = ImageUtils.base64ToBitmap(text.substring("base64://".length()));
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitMap);
                                rightButton1.setText("");
                                rightButton1.setBackground(bitmapDrawable);
                                rightButton1.setVisibility(View.VISIBLE);
                                refreshButtonStatus();

                            } else if ("url".equalsIgnoreCase(type) && text != null) {

                                SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {

                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        rightButton1.setText("");
                                        rightButton1.setBackground(resource);
                                        rightButton1.setVisibility(View.VISIBLE);
                                        refreshButtonStatus();
                                    }
                                };
                                Glide.with(NBPIPageManager.getInstance().getTopActivity()).load(text).dontAnimate().into(simpleTarget);
                            }
                        } else {
                            if ("text".equalsIgnoreCase(type) && text != null) {
                                rightButton2.setText(text);
                                rightButton2.setBackground(null);
                                rightButton2.setVisibility(View.VISIBLE);
                                refreshButtonStatus();

                            } else if ("base64".equalsIgnoreCase(type) && text != null) {
                                // base64://
                                Bitmap bitMap = ImageUtils.base64ToBitmap(text.substring("base64://".length()));
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitMap);
                                rightButton2.setText("");
                                rightButton2.setBackground(bitmapDrawable);
                                rightButton2.setVisibility(View.VISIBLE);
                                refreshButtonStatus();

                            } else if ("url".equalsIgnoreCase(type) && text != null) {

                                SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {

                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        rightButton2.setText("");
                                        rightButton2.setBackground(resource);
                                        rightButton2.setVisibility(View.VISIBLE);
                                        refreshButtonStatus();
                                    }
                                };
                                Glide.with(NBPIPageManager.getInstance().getTopActivity()).load(text).dontAnimate().into(simpleTarget);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Called after every button change, on the UI thread. It lets the top activity reposition the
     * header buttons and requests a new layout of the header. It then asks each visible
     * PageBaseFragment of that activity to record the current button state; hidden fragments and
     * other fragment types are skipped.
     */
    private void refreshButtonStatus() {
        NBPIPageManager.getInstance().getTopActivity().updateHeadButtonPosition();
        NBPIPageManager.getInstance().getTopActivity().getHeadContainer().requestLayout();

        FragmentManager manager = NBPIPageManager.getInstance().getTopActivity().getSupportFragmentManager();
        List<Fragment> fragmentList = manager.getFragments();
        // Only the top activity's support fragment manager is scanned, so fragments of other
        // activities never record the change.
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment instanceof PageBaseFragment) {
                PageBaseFragment nbpiFragment = (PageBaseFragment) fragment;
                if (nbpiFragment.isVisible()) {
                    nbpiFragment.recordButtonStatus();
                }
            }
        }
    }

    /**
     * 移除页面按钮
     *
     * @param config "{\"position\":\"left\"}"
     */
    public void removeButton(final JSONObject config) {

        // Removal is last-in-first-out per side: button 2 is hidden if visible, otherwise button
        // 1. So two left calls remove both buttons in reverse order of adding.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config != null) {
                    String position = config.optString("position", "");
                    if (!TextUtils.isEmpty(position)) {
                        if ("left".equalsIgnoreCase(position)) {
                            TextView leftButton1 = NBPIPageManager.getInstance().getTopActivity().getLeftButton1();
                            TextView leftButton2 = NBPIPageManager.getInstance().getTopActivity().getLeftButton2();
                            // Hiding also clears text and background, so the slot holds nothing
                            // stale when setButton refills it. If both buttons are already hidden,
                            // button 1 is hidden again with no visible change.
                            if (leftButton2.getVisibility() == View.VISIBLE) {
                                leftButton2.setText("");
                                leftButton2.setBackground(null);
                                leftButton2.setVisibility(View.GONE);

                            } else {
                                leftButton1.setText("");
                                leftButton1.setBackground(null);
                                leftButton1.setVisibility(View.GONE);
                            }

                        } else if ("right".equalsIgnoreCase(position)) {
                            TextView rightButton1 = NBPIPageManager.getInstance().getTopActivity().getRightButton1();
                            TextView rightButton2 = NBPIPageManager.getInstance().getTopActivity().getRightButton2();
                            if (rightButton2.getVisibility() == View.VISIBLE) {
                                rightButton2.setText("");
                                rightButton2.setBackground(null);
                                rightButton2.setVisibility(View.GONE);

                            } else {
                                rightButton1.setText("");
                                rightButton1.setBackground(null);
                                rightButton1.setVisibility(View.GONE);
                            }
                        }
                        // Runs for any non-empty position, including one that is neither left nor
                        // right and so changed nothing.
                        refreshButtonStatus();
                    }
                }
            }
        });
    }
}
