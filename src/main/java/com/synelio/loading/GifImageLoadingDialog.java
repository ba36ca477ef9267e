/*
 * Loading dialog whose content is a GifImageView inflated from layout_gifimageloadingdialog, with
 * chainable wrappers around the GifDrawable it shows. Each wrapper fetches that drawable through
 * checkGifDrawable. When the view holds no GifDrawable, setters do nothing and getters return
 * null. So a GIF must be set through setImageDrawable or the layout before playback calls take
 * effect. Hiding the dialog also recycles the drawable.
 */
package com.synelio.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import pl.droidsonroids.gif.GifImageView;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class GifImageLoadingDialog extends BaseLoadingDialog<GifImageLoadingDialog> {
    private GifImageView gifImageView;

    public GifImageLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected LinearLayout createDialogView(Context context) {
        // Inflated without a parent, so layout_ attributes on the root element of the layout are
        // ignored.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_gifimageloadingdialog, null);
        // Assigned here rather than in the constructor, because the base constructor calls this
        // method before this class's constructor body runs.
        gifImageView = (GifImageView) layout.findViewById(R.id.gif_loading);
        return layout;
    }

    public GifImageLoadingDialog setGifImageDimension(int width, int height) {
        // The cast assumes the GIF view's parent in the layout is a LinearLayout; the pixel sizes
        // replace whatever the layout declared.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gifImageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        gifImageView.setLayoutParams(lp);
        return this;
    }

    public GifImageView getGifImageView() {
        return gifImageView;
    }

    public GifImageLoadingDialog setImageDrawable(GifDrawable gifDrawable) {
        gifImageView.setImageDrawable(gifDrawable);
        return this;
    }


    public GifImageLoadingDialog setLoopCount(int loopCount) {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            gifDrawable.setLoopCount(loopCount);
        }
        return this;
    }

    /**
     * Boxed return type, so callers can tell "no GifDrawable" (null) from a real count; unboxing
     * the result directly throws NullPointerException in that case.
     */
    public Integer getLoopCount() {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            return gifDrawable.getLoopCount();
        }
        return null;
    }

    public GifImageLoadingDialog addAnimationListener(AnimationListener listener) {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            gifDrawable.addAnimationListener(listener);
        }
        return this;
    }

    public GifImageLoadingDialog removeAnimationListener(AnimationListener listener) {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            gifDrawable.removeAnimationListener(listener);
        }
        return this;
    }

    /**
     * Returns null rather than false when nothing is set; hidde relies on this three-way result.
     */
    public Boolean isRecycled() {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            return gifDrawable.isRecycled();
        }
        return null;
    }

    public GifImageLoadingDialog recycle() {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
        return this;
    }

    /**
     * factor multiplies playback speed; for example, 2.0 plays twice as fast.
     */
    public GifImageLoadingDialog setSpeed(float factor) {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            gifDrawable.setSpeed(factor);
        }
        return this;
    }

    public Integer getDuration() {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            return gifDrawable.getDuration();
        }
        return null;
    }

    public Boolean isPlaying() {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            return gifDrawable.isPlaying();
        }
        return null;
    }

    public GifImageLoadingDialog start() {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            gifDrawable.start();
        }
        return this;
    }

    public GifImageLoadingDialog stop() {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
        return this;
    }

    /**
     * position is in milliseconds from the start of the animation.
     */
    public GifImageLoadingDialog seekTo(int position) {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
            gifDrawable.seekTo(position);
        }
        return this;
    }

    public GifImageLoadingDialog reset() {
        GifDrawable gifDrawable = checkGifDrawable();
        if (gifDrawable != null) {
           gifDrawable.reset();
        }
        return this;
    }

    @Override
    public void hidde() {
        // Dismisses before recycling, so the drawable is not freed while the dialog still shows
        // it.
        super.hidde();
        // isRecycled() is null when no GifDrawable is set
        if(Boolean.FALSE.equals(isRecycled())){
            // Recycling frees the GIF's native buffers, so a dialog reused after hidde needs a
            // fresh GifDrawable from setImageDrawable before it can animate again.
            recycle();
        }
    }

    public GifDrawable checkGifDrawable(){
        GifDrawable gifDrawable=null;
        Drawable drawable = gifImageView.getDrawable();
        // Any other drawable type, or none, yields null, which every wrapper treats as "no GIF".
        if (drawable != null && drawable instanceof GifDrawable) {
            gifDrawable = (GifDrawable) drawable;
        }
        return gifDrawable;
    }
}
