/*
 * Wires a LoginActivity to its layout. The constructor looks up each view by id in the source view
 * and stores the ones the activity keeps as fields. It also routes clicks on eight views to the
 * activity's single onClick method through debouncing listeners. Every view that gets a listener
 * is also kept in this object's own fields, so unbind can later detach the listeners. The
 * constructor must run before the activity reads its bound fields, and unbind may run only once
 * after that.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;
import com.calritra.society.widget.edittext.EditTextBlueWithDel;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here means the bindings were already
     * released.
     */
    private LoginActivity target;
    /**
     * Every view that received a click listener is held here only so unbind can detach its
     * listener and drop the view.
     */
    private View loginGetVerificationView;
    private View logLoginBtnView;
    private View loginHistoryView;
    private View loginBtnQqView;
    private View loginBtnWxView;
    private View loginBtnZfbView;
    private View loginUsePasswordView;
    private View loginProtocolAreaView;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException when the id is absent from source or
        // the view is not of the given class, so a layout missing one of these views fails here
        // rather than leaving a null field.
        target.username = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'username'", EditTextBlueWithDel.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'password'", EditTextBlueWithDel.class);
        // findRequiredView followed by castView is used where one view both fills a field and gets
        // a listener; the description string names both uses in the error if the view is missing.
        view = Utils.findRequiredView(source, R.id.login_get_verification, "field 'login_get_verification' and method 'onClick'");
        target.login_get_verification = Utils.castView(view, R.id.login_get_verification, "field 'login_get_verification'", TextView.class);
        this.loginGetVerificationView = view;
        // DebouncingOnClickListener drops a click that arrives before the re-enable posted by the
        // previous accepted click has run, and that flag is shared by all such listeners, so two
        // quick taps on different login buttons reach onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                // Every listener here forwards to the same onClick, so that method has to tell the
                // views apart by id.
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.log_login_btn, "field 'log_login_btn' and method 'onClick'");
        target.log_login_btn = Utils.castView(view, R.id.log_login_btn, "field 'log_login_btn'", TextView.class);
        this.logLoginBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.login_protocol = Utils.findRequiredViewAsType(source, R.id.login_protocol, "field 'login_protocol'", TextView.class);
        view = Utils.findRequiredView(source, R.id.login_history, "field 'login_history' and method 'onClick'");
        target.login_history = Utils.castView(view, R.id.login_history, "field 'login_history'", ImageView.class);
        this.loginHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.view_loginhistory_flag = Utils.findRequiredView(source, R.id.view_loginhistory_flag, "field 'view_loginhistory_flag'");
        target.login_protocol_check = Utils.findRequiredViewAsType(source, R.id.login_protocol_check, "field 'login_protocol_check'", CheckBox.class);
        // The third-party login buttons, the password switch and the protocol area are bound for
        // clicks only; the activity gets no field for them.
        view = Utils.findRequiredView(source, R.id.login_btn_qq, "method 'onClick'");
        this.loginBtnQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_btn_wx, "method 'onClick'");
        this.loginBtnWxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_btn_zfb, "method 'onClick'");
        this.loginBtnZfbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_usepassword, "method 'onClick'");
        this.loginUsePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_login_protocol, "method 'onClick'");
        this.loginProtocolAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and nulling the field before clearing makes a second unbind call
        // throw at the check instead of clearing twice.
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.username = null;
        target.password = null;
        target.login_get_verification = null;
        target.log_login_btn = null;
        target.login_protocol = null;
        target.login_history = null;
        target.view_loginhistory_flag = null;
        target.login_protocol_check = null;

        // Detaching each listener removes the anonymous listener's reference to the activity, so a
        // later click on a retained view no longer calls onClick.
        this.loginGetVerificationView.setOnClickListener(null);
        this.loginGetVerificationView = null;
        this.logLoginBtnView.setOnClickListener(null);
        this.logLoginBtnView = null;
        this.loginHistoryView.setOnClickListener(null);
        this.loginHistoryView = null;
        this.loginBtnQqView.setOnClickListener(null);
        this.loginBtnQqView = null;
        this.loginBtnWxView.setOnClickListener(null);
        this.loginBtnWxView = null;
        this.loginBtnZfbView.setOnClickListener(null);
        this.loginBtnZfbView = null;
        this.loginUsePasswordView.setOnClickListener(null);
        this.loginUsePasswordView = null;
        this.loginProtocolAreaView.setOnClickListener(null);
        this.loginProtocolAreaView = null;
    }
}
