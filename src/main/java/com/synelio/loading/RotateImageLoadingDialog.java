/*
 * Loading dialog showing a ProgressBar spinner and a tip TextView, both found in
 * layout_rotateimageloadingdialog during base construction. Chainable setters resize the spinner,
 * swap its indeterminate drawable, and style, move or hide the tip text.
 */
package com.synelio.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RotateImageLoadingDialog extends BaseLoadingDialog<RotateImageLoadingDialog> {
    private ProgressBar progressBar;
    private TextView infoTipTextView;

    public RotateImageLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected LinearLayout createDialogView(Context context) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_rotateimageloadingdialog, null);
        progressBar = (ProgressBar) layout.findViewById(R.id.loading);
        infoTipTextView = (TextView) layout.findViewById(R.id.tipinfo);
        return layout;
    }

    public RotateImageLoadingDialog setRotateImageDimension(int width, int height) {
        // Width and height are raw pixels; the cast assumes the spinner's parent is a
        // LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        lp.width = width;
        lp.height = height;
        progressBar.setLayoutParams(lp);
        return this;
    }

    public RotateImageLoadingDialog setInfoTipText(String msg) {
        infoTipTextView.setText(msg);
        return this;
    }

    public RotateImageLoadingDialog setInfoTipSize(float size) {
        // Size is read as dp, so 14 becomes 14 times the screen density in pixels, for example
        // 28px at density 2.
        infoTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    public RotateImageLoadingDialog setInfoTipColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on a string it cannot parse.
        infoTipTextView.setTextColor(Color.parseColor(color));
        return this;
    }

    public RotateImageLoadingDialog setInfoTipMarginTop(int margintop) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) infoTipTextView.getLayoutParams();
        // Left, right and bottom margins are reset to 0, not kept.
        lp.setMargins(0, margintop, 0, 0);
        infoTipTextView.setLayoutParams(lp);
        return this;
    }

    public RotateImageLoadingDialog switchVisibilityInfoTip(boolean visibility) {
        if (visibility) {
            infoTipTextView.setVisibility(View.VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so the hidden tip takes up no space.
            infoTipTextView.setVisibility(View.GONE);
        }
        return this;
    }

    public RotateImageLoadingDialog setIndeterminateDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
        return this;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
