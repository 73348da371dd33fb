/*
 * Connects PaidFragment's four view fields to views found in the inflated layout and wires the
 * month and year plan buttons to its onClick through debouncing listeners. The constructor does
 * the lookups and the wiring. unbind reverses them once by nulling the fields and detaching the
 * listeners, and a second call throws.
 */
package com.zalvora.inigoandroid.fragments.unspecified;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.MediaPlayerView;

public class PaidFragment_ViewBinding implements Unbinder {
    private PaidFragment target;

    /**
     * Both button references are kept so that unbind can detach their click listeners.
     */
    private View view2131296987;
    private View view2131296691;

    @UiThread
    public PaidFragment_ViewBinding(final PaidFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an exception naming the field if the layout lacks the id or
        // the view has a different type.
        target.mPaidBtnsBaseLayout = Utils.findRequiredViewAsType(source, R.id.paidBtns, "field 'mPaidBtnsBaseLayout'", LinearLayout.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.vv_cover, "field 'mCoverView'", MediaPlayerView.class);
        target.mProgressBase = Utils.findRequiredViewAsType(source, R.id.ll_progress_base, "field 'mProgressBase'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.month_paid, "method 'onClick'");
        view2131296691 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.year_paid, "method 'onClick'");
        view2131296987 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PaidFragment target = this.target;
        // target acts as a once-only flag: null means the bindings were already cleared, so a
        // repeated unbind throws instead of touching views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPaidBtnsBaseLayout = null;
        target.mWebView = null;
        target.mCoverView = null;
        target.mProgressBase = null;

        view2131296691.setOnClickListener(null);
        view2131296691 = null;
        view2131296987.setOnClickListener(null);
        view2131296987 = null;
    }
}
