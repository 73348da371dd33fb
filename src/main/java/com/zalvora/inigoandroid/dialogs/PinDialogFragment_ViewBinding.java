/*
 * Connects PinDialogFragment's annotated fields to views found under the given root and routes
 * clicks on the send and skip views to its onClick. The constructor looks up each view by id,
 * failing if one is missing or of the wrong type. It keeps the two clickable views so that unbind
 * can later remove their listeners and clear every field. unbind works once; a second call throws.
 */
package com.zalvora.inigoandroid.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class PinDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the bindings as released.
   */
  private PinDialogFragment target;

  /**
   * Kept only so unbind can detach the click listener from the send view.
   */
  private View view2131296609;

  private View view2131296340;

  @UiThread
  public PinDialogFragment_ViewBinding(final PinDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // given class; the string names the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mError = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'mError'", TextView.class);
    target.mPin1 = Utils.findRequiredViewAsType(source, R.id.et_pin_1, "field 'mPin1'", EditText.class);
    target.mPin2 = Utils.findRequiredViewAsType(source, R.id.et_pin_2, "field 'mPin2'", EditText.class);
    target.mPin3 = Utils.findRequiredViewAsType(source, R.id.et_pin_3, "field 'mPin3'", EditText.class);
    target.mPin4 = Utils.findRequiredViewAsType(source, R.id.et_pin_4, "field 'mPin4'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_send, "field 'mSendBtn' and method 'onClick'");
    target.mSendBtn = Utils.castView(view, R.id.iv_send, "field 'mSendBtn'", ImageView.class);
    view2131296609 = view;
    // The debouncing listener ignores further clicks until the pending one has run, so a quick
    // double tap on send reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'mSkip' and method 'onClick'");
    target.mSkip = Utils.castView(view, R.id.btn_skip, "field 'mSkip'", Button.class);
    view2131296340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PinDialogFragment target = this.target;
    // Guards against a repeated unbind, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mError = null;
    target.mPin1 = null;
    target.mPin2 = null;
    target.mPin3 = null;
    target.mPin4 = null;
    target.mSendBtn = null;
    target.mSkip = null;

    // Listeners are removed so the views no longer hold the fragment through their anonymous
    // listeners.
    view2131296609.setOnClickListener(null);
    view2131296609 = null;
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
  }
}
