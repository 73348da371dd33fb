/*
 * Binds the title, description and yes/no text views of a ConfirmOrCancelDialogFragment, and sends
 * taps on the yes and no views to its onClick. The constructor fills the fragment's fields from
 * the inflated root. unbind nulls those fields and detaches both listeners. unbind must be called
 * only once, as the fragment's onDestroy does.
 */
package com.zalvora.inigoandroid.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

@SuppressWarnings("ALL")
public class ConfirmOrCancelDialogFragment_ViewBinding implements Unbinder {
    private ConfirmOrCancelDialogFragment target;

    /**
     * Kept so that unbind can detach the listeners from the exact views they were set on.
     */
    private View yesView, noView;

    @UiThread
    public ConfirmOrCancelDialogFragment_ViewBinding(final ConfirmOrCancelDialogFragment target, View source) {
        this.target = target;

        yesView = Utils.findRequiredView(source, R.id.tv_yes, "field 'mYes' and method 'onClick'");
        target.mYes = Utils.castView(yesView, R.id.tv_yes, "field 'mYes'", TextView.class);
        // Both listeners call the same onClick, which tells the buttons apart by view id.
        yesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        noView = Utils.findRequiredView(source, R.id.tv_no, "field 'mNo' and method 'onClick'");
        target.mNo = Utils.castView(noView, R.id.tv_no, "field 'mNo'", TextView.class);
        noView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Each lookup throws when the layout lacks the id, so dialog_confirm must contain all four
        // ids.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescription'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ConfirmOrCancelDialogFragment target = this.target;
        // A second call throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mYes = null;
        target.mNo = null;
        target.mTitle = null;
        target.mDescription = null;

        yesView.setOnClickListener(null);
        yesView = null;

        noView.setOnClickListener(null);
        noView = null;

    }
}
