/*
 * Connects the dialog's layout to its fields by resource id and sends clicks on the yes and no
 * views to the fragment's onClick. The constructor fills every bound field, and unbind reverses
 * this by clearing the fields and click listeners. unbind may run only once.
 */
package com.zalvora.inigoandroid.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class ChangeTextDialogFragment_ViewBinding implements Unbinder {
    private ChangeTextDialogFragment target;

    /**
     * The two clickable views are kept so unbind can detach their listeners.
     */
    private View view2131296972;
    private View view2131296946;

    @UiThread
    public ChangeTextDialogFragment_ViewBinding(final ChangeTextDialogFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id; the message text names the field and method for the
        // error report.
        view = Utils.findRequiredView(source, R.id.tv_yes, "field 'mYes' and method 'onClick'");
        target.mYes = Utils.castView(view, R.id.tv_yes, "field 'mYes'", TextView.class);
        view2131296972 = view;
        // ButterKnife's debouncing listener drops a repeat click that lands before the previous
        // one has been handled, so a fast double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_no, "field 'mNo' and method 'onClick'");
        target.mNo = Utils.castView(view, R.id.tv_no, "field 'mNo'", TextView.class);
        view2131296946 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescription'", TextView.class);
        target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.textViewDialogChangeTextTip, "field 'mErrorMessage'", TextView.class);
        target.mEditTextFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'mEditTextFirstName'", EditText.class);
        target.mEditTextLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mEditTextLastName'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeTextDialogFragment target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mYes = null;
        target.mNo = null;
        target.mTitle = null;
        target.mDescription = null;
        target.mErrorMessage = null;
        target.mEditTextFirstName = null;
        target.mEditTextLastName = null;

        // Detaching the listeners stops the views from keeping the fragment reachable through the
        // click callbacks.
        view2131296972.setOnClickListener(null);
        view2131296972 = null;
        view2131296946.setOnClickListener(null);
        view2131296946 = null;
    }
}
