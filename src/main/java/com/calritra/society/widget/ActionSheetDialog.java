/*
 * Builds a sheet of text choices inside a Dialog. The calls must come in order: the constructor,
 * then build, then addSheetItem and the setters, then show. build creates the dialog and finds the
 * views every other method uses. Each item's number is fixed when it is added.
 */
package com.calritra.society.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritra.society.R;

/**
 * A sheet of choices from the bottom of the screen, with 取消 under them. A choice or 取消 closes
 * it.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * This value goes unchanged to setTextColor.
         */
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onItemClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout items;
    private TextView cancel;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog build() {
        // Inflated without a parent; setContentView then gives the view its container.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        items = view.findViewById(R.id.sheet_items);
        cancel = view.findViewById(R.id.sheet_cancel);
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view);
        // Wires the cancel row straight away, so 取消 closes the sheet even if no listener is ever
        // set.
        setOnClickListener(null);
        // Makes the dialog window span the full width and sit at the bottom of the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    /**
     * The item's click gets its place in the sheet, from 1.
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        TextView item = new TextView(context);
        // Turns 14 dp into pixels: at a density of 2.0 this gives 28 px above and below the text.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        item.setGravity(Gravity.CENTER);
        // setTextSize given a bare number treats it as sp.
        item.setTextSize(17);
        item.setText(text);
        item.setTextColor(color.color);
        // Counted before the item is added, so the first item gets 1 and the second gets 2.
        final int which = items.getChildCount() + 1;
        item.setOnClickListener(v -> {
            // The sheet closes on every tap, before the listener runs.
            dialog.dismiss();
            listener.onItemClick(which);
        });
        items.addView(item);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Also run when 取消 is tapped.
     */
    public void setOnClickListener(final View.OnClickListener listener) {
        // Replaces the handler that build set; a null listener only closes the sheet.
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
