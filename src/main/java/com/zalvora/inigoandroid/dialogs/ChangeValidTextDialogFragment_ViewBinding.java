/*
 * Wires a ChangeValidTextDialogFragment's layout views into its fields, and sends clicks on its
 * two buttons to the fragment's onClick. The constructor looks up every view in the inflated root
 * and assigns it to the target. It keeps the two button views so that unbind can later detach
 * their listeners. unbind then clears every field it set. The class must be built on the UI thread
 * with a fully inflated layout, and unbind may run only once.
 */
package com.zalvora.inigoandroid.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

@SuppressWarnings("ALL")
public class ChangeValidTextDialogFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind runs; after that, a null here marks the bindings as cleared.
     */
    private ChangeValidTextDialogFragment target;

    /**
     * Kept only so that unbind can remove the click listeners. The fragment's own button fields
     * are nulled separately.
     */
    private View yesView, noView;

    @UiThread
    public ChangeValidTextDialogFragment_ViewBinding(final ChangeValidTextDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or has a different
        // view type, and the quoted description names the field in that error.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescription'", TextView.class);
        target.mResponce = Utils.findRequiredViewAsType(source, R.id.tv_message_responce, "field 'mResponce'", TextView.class);

        target.mTilEmail = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'mTilEmail'", TextInputLayout.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEditText'", EditText.class);
        // The yes button is looked up once as a plain View, then cast for the field. The same
        // instance gets the listener, so the field and the listener stay on one view.
        yesView = Utils.findRequiredView(source, R.id.btn_yes, "field 'mYes' and method 'onClick'");
        target.mYes = Utils.castView(yesView, R.id.btn_yes, "field 'mYes'", Button.class);
        // The debouncing listener ignores further clicks until the main thread runs a re-enable
        // step it posts, so a quick double tap reaches onClick once.
        yesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        noView = Utils.findRequiredView(source, R.id.btn_no, "field 'mNo' and method 'onClick'");
        target.mNo = Utils.castView(noView, R.id.btn_no, "field 'mNo'", Button.class);
        noView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_btn_yes, "field 'mProgressBar'", ProgressBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ChangeValidTextDialogFragment target = this.target;
        // Reading and clearing target first makes a second unbind fail here, before it touches any
        // field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mDescription = null;
        target.mResponce = null;
        target.mTilEmail = null;
        target.mEditText = null;
        target.mYes = null;
        target.mNo = null;
        target.mProgressBar=null;

        // Removing the listeners stops the views' anonymous listeners from holding the fragment
        // after the bindings are cleared.
        yesView.setOnClickListener(null);
        yesView = null;

        noView.setOnClickListener(null);
        noView = null;

    }
}
