/*
 * Builds the app's alert from the dialog_alert layout. builder() inflates the layout, looks up its
 * views and wraps them in a Dialog with the common_dialog style. Every setter after that writes
 * straight into those views and returns the same builder for chaining. The views and dialog are
 * shared fields, so a setter called before builder() finds them null. show() and dismiss() act on
 * that one dialog, so the caller keeps the builder to close the alert from a button's listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calritra.society.R;

/**
 * A chainable alert: title, message, icon and up to two buttons, each shown once it is set. Call
 * builder() first; the button listeners close nothing themselves.
 */
public class AlertDialogBuilder {
    private final Context context;
    private Dialog dialog;
    private View icon;
    private TextView title;
    private TextView message;
    private TextView negativeButton;
    private TextView positiveButton;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a fresh layout and dialog, dropping anything set before it.
     */
    public AlertDialogBuilder builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        icon = view.findViewById(R.id.alert_icon);
        title = (TextView) view.findViewById(R.id.alert_title);
        message = (TextView) view.findViewById(R.id.alert_message);
        negativeButton = (TextView) view.findViewById(R.id.alert_negative);
        positiveButton = (TextView) view.findViewById(R.id.alert_positive);
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialogBuilder setTitle(String text) {
        title.setText(text);
        return this;
    }

    /**
     * The colour is applied before the text; the one-argument form keeps the layout's colour.
     */
    public AlertDialogBuilder setTitle(String text, int color) {
        title.setTextColor(color);
        return setTitle(text);
    }

    public AlertDialogBuilder setMessage(String text) {
        message.setText(text);
        return this;
    }

    public AlertDialogBuilder setMessage(String text, int color) {
        message.setTextColor(color);
        return setMessage(text);
    }

    /**
     * Another name for setMessage; both fill the same view.
     */
    public AlertDialogBuilder setMsg(String text) {
        return setMessage(text);
    }

    public AlertDialogBuilder setMsg(String text, int color) {
        return setMessage(text, color);
    }

    public AlertDialogBuilder setIconVisible(boolean visible) {
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public AlertDialogBuilder setTitleVisible(boolean visible) {
        title.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, int color, View.OnClickListener listener) {
        return setButton(positiveButton, text, color, listener);
    }

    public AlertDialogBuilder setNegativeButton(String text, int color, View.OnClickListener listener) {
        return setButton(negativeButton, text, color, listener);
    }

    /**
     * Making the button visible here is what shows it; text, colour and listener replace any set
     * before.
     */
    private AlertDialogBuilder setButton(TextView button, String text, int color, View.OnClickListener listener) {
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
