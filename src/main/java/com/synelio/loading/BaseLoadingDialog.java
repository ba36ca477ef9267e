/*
 * Wraps an Android Dialog around a LinearLayout that a subclass builds in createDialogView, and
 * offers chainable setters that adjust either the dialog window or that root view. The constructor
 * calls createDialogView before the subclass constructor body runs, so subclasses must fill their
 * own view fields inside that method. Each setter returns the subclass type T so calls can be
 * chained.
 */
package com.synelio.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * BaseLoadingDialog 
 *	通过创建自定义View，生成Dialog示例<br>
 *	@param <T> 类型参数扩展　
 */
public abstract class BaseLoadingDialog<T extends BaseLoadingDialog> {
    protected Dialog dialog;
    protected LinearLayout dialogView;

    public BaseLoadingDialog(Context context) {
        dialog = new Dialog(context);
        // A transparent window background leaves the root view's own background, set through
        // setBackgroundDrawable, as the only visible frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Runs inside the super constructor, so an explicit field initializer in the subclass,
        // such as = null, would later overwrite whatever the subclass assigns here.
        dialogView = createDialogView(context);
        dialog.setContentView(dialogView);
    }
    protected abstract LinearLayout createDialogView(Context context);

    public T setAlpha(float alpha) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.alpha = alpha;
        dialog.getWindow().setAttributes(params);
        // Unchecked cast that holds as long as each subclass passes itself as T.
        return (T) this;
    }

    public T setDimAmount(float dimAmount) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // dimAmount has an effect only with FLAG_DIM_BEHIND set; it runs from 0, no dimming, to 1,
        // fully dark.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = dimAmount;
        dialog.getWindow().setAttributes(params);
        return (T) this;
    }

    public T setCanCancel(boolean cancel) {
        dialog.setCancelable(cancel);
        return (T) this;
    }

    public T setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        dialog.setOnDismissListener(dismissListener);
        return (T) this;
    }

    public T setBackgroundDrawable(Drawable backgroundDrawable) {
        dialogView.setBackground(backgroundDrawable);
        return (T) this;
    }

    public T setPadding(int left, int top, int right, int bottom) {
        dialogView.setPadding(left, top, right, bottom);
        return (T) this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hidde() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
