/*
 * Wires ShareLocationDialogFragment's yes, no, title and description fields to views under the
 * given root. Clicks on yes and no go to its onClick through debouncing listeners. The two
 * clickable views are kept so unbind can detach their listeners; unbind then nulls every bound
 * field and rejects a second call.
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

public class ShareLocationDialogFragment_ViewBinding implements Unbinder {
  private ShareLocationDialogFragment target;

  /**
   * The yes view, held only so unbind can remove its listener.
   */
  private View view2131296972;

  private View view2131296946;

  @UiThread
  public ShareLocationDialogFragment_ViewBinding(final ShareLocationDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing and castView then checks the type; the message
    // string names both the field and the click method for that error.
    view = Utils.findRequiredView(source, R.id.tv_yes, "field 'mYes' and method 'onClick'");
    target.mYes = Utils.castView(view, R.id.tv_yes, "field 'mYes'", TextView.class);
    view2131296972 = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareLocationDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the null check above.
    this.target = null;

    target.mYes = null;
    target.mNo = null;
    target.mTitle = null;
    target.mDescription = null;

    view2131296972.setOnClickListener(null);
    view2131296972 = null;
    view2131296946.setOnClickListener(null);
    view2131296946 = null;
  }
}
