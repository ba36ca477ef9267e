/*
 * Adapts SoftKeyboardHelper's KeyboardListener callbacks to this class's own
 * SoftkeyboardChangeListener, passing the focused view and the keyboard height through unchanged.
 */
package com.synelio.base.softkeyboard;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import unnamed.SoftKeyboardHelper;

/**
 * The keyboard watcher of SoftKeyboardHelper under the base pages' names.
 */
public class SoftHideKeyBoardUtil extends SoftKeyboardHelper {

    public interface SoftkeyboardChangeListener {
        void onSoftkeyboardVisible(View view, int keyboardHeight);

        void onSoftkeyboardHidden();
    }

    public void assistActivity(AppCompatActivity activity, final SoftkeyboardChangeListener listener) {
        // Gives init an adapter that forwards each event to listener one-to-one; listener is
        // called as given, so a null listener fails when the first event arrives.
        init(activity, new KeyboardListener() {
            @Override
            public void onKeyboardShown(View focusView, int keyboardHeight) {
                listener.onSoftkeyboardVisible(focusView, keyboardHeight);
            }

            @Override
            public void onKeyboardHidden() {
                listener.onSoftkeyboardHidden();
            }
        });
    }
}
