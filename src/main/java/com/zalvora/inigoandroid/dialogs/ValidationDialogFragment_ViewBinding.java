/*
 * Binds the dialog's yes, title and description text views from a source view into fields of
 * ValidationDialogFragment and routes clicks on the yes view to its onClick. unbind undoes this by
 * clearing those fields and detaching the listener, and it may run only once per binding, since it
 * nulls the target and throws on a second call.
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

public class ValidationDialogFragment_ViewBinding implements Unbinder {
    private ValidationDialogFragment target;

    /**
     * Holds the yes view so unbind can remove its click listener from the same instance.
     */
    private View view2131296972;

    @UiThread
    public ValidationDialogFragment_ViewBinding(final ValidationDialogFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_yes, "field 'mYes' and method 'onClick'");
        target.mYes = Utils.castView(view, R.id.tv_yes, "field 'mYes'", TextView.class);
        view2131296972 = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescription'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ValidationDialogFragment target = this.target;
        // A second unbind throws, because the first one has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mYes = null;
        target.mTitle = null;
        target.mDescription = null;

        // Removing the listener drops its reference to the fragment.
        view2131296972.setOnClickListener(null);
        view2131296972 = null;
    }
}
