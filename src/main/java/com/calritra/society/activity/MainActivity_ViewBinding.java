/*
 * Wires MainActivity to its layout. The constructor finds each tab area, icon and label, plus the
 * offline banner, in the source view and stores them in the activity's fields. It sends clicks on
 * the four tab areas and on the banner to onTabClick through debouncing listeners. The clickable
 * views are also kept here so unbind can detach their listeners. The constructor must finish
 * before MainActivity reads these fields, and unbind can run only once.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings were already released.
     */
    private MainActivity target;
    private View primaryAreaView;
    private View serviceAreaView;
    private View inclusiveAreaView;
    private View meAreaView;
    private View noNetView;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is missing from source, and
        // castView throws when the view is not a LinearLayout, so a changed layout fails at bind
        // time rather than with a null field later.
        view = Utils.findRequiredView(source, R.id.primaryArea, "field 'primaryArea' and method 'onTabClick'");
        target.primaryArea = Utils.castView(view, R.id.primaryArea, "field 'primaryArea'", LinearLayout.class);
        this.primaryAreaView = view;
        // The debouncing listener ignores a click that arrives before the re-enable posted by the
        // last accepted click has run, and every such listener shares that state, so a
        // performClick right after another click can be dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onTabClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.serviceArea, "field 'serviceArea' and method 'onTabClick'");
        target.serviceArea = Utils.castView(view, R.id.serviceArea, "field 'serviceArea'", LinearLayout.class);
        this.serviceAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onTabClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.inclusiveArea, "field 'inclusiveArea' and method 'onTabClick'");
        target.inclusiveArea = Utils.castView(view, R.id.inclusiveArea, "field 'inclusiveArea'", LinearLayout.class);
        this.inclusiveAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onTabClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.meArea, "field 'meArea' and method 'onTabClick'");
        target.meArea = Utils.castView(view, R.id.meArea, "field 'meArea'", LinearLayout.class);
        this.meAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onTabClick(clicked);
            }
        });
        // Icons and labels get no listener; the tab areas around them receive the clicks.
        target.primaryIcon = Utils.findRequiredViewAsType(source, R.id.primaryIcon, "field 'primaryIcon'", ImageView.class);
        target.primaryText = Utils.findRequiredViewAsType(source, R.id.primaryText, "field 'primaryText'", TextView.class);
        target.serviceIcon = Utils.findRequiredViewAsType(source, R.id.serviceIcon, "field 'serviceIcon'", ImageView.class);
        target.serviceText = Utils.findRequiredViewAsType(source, R.id.serviceText, "field 'serviceText'", TextView.class);
        target.inclusiveIcon = Utils.findRequiredViewAsType(source, R.id.inclusiveIcon, "field 'inclusiveIcon'", ImageView.class);
        target.inclusiveText = Utils.findRequiredViewAsType(source, R.id.inclusiveText, "field 'inclusiveText'", TextView.class);
        target.meIcon = Utils.findRequiredViewAsType(source, R.id.meIcon, "field 'meIcon'", ImageView.class);
        target.meText = Utils.findRequiredViewAsType(source, R.id.meText, "field 'meText'", TextView.class);
        // The offline banner is bound like a tab so its click also reaches onTabClick, which
        // performs the retry.
        view = Utils.findRequiredView(source, R.id.rl_nonet, "field 'rl_nonet' and method 'onTabClick'");
        target.rl_nonet = Utils.castView(view, R.id.rl_nonet, "field 'rl_nonet'", RelativeLayout.class);
        this.noNetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onTabClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before clearing makes a repeated unbind throw at the check above.
        this.target = null;

        target.primaryArea = null;
        target.serviceArea = null;
        target.inclusiveArea = null;
        target.meArea = null;
        target.primaryIcon = null;
        target.primaryText = null;
        target.serviceIcon = null;
        target.serviceText = null;
        target.inclusiveIcon = null;
        target.inclusiveText = null;
        target.meIcon = null;
        target.meText = null;
        target.rl_nonet = null;

        // Removing each listener drops its reference to the activity, so a retained view can no
        // longer call onTabClick.
        this.primaryAreaView.setOnClickListener(null);
        this.primaryAreaView = null;
        this.serviceAreaView.setOnClickListener(null);
        this.serviceAreaView = null;
        this.inclusiveAreaView.setOnClickListener(null);
        this.inclusiveAreaView = null;
        this.meAreaView.setOnClickListener(null);
        this.meAreaView = null;
        this.noNetView.setOnClickListener(null);
        this.noNetView = null;
    }
}
