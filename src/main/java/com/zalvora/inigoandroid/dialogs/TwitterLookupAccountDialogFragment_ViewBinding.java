/*
 * Connects TwitterLookupAccountDialogFragment to its inflated layout. It finds both buttons, the
 * title and the account EditText and writes them into the fragment's fields, and it sends clicks
 * on tv_yes and tv_no to the fragment's onClick through debounced listeners. unbind clears the
 * fields and detaches the listeners. The fragment keeps this object as its Unbinder.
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

public class TwitterLookupAccountDialogFragment_ViewBinding implements Unbinder {
  private TwitterLookupAccountDialogFragment target;

  /**
   * Holds the tv_yes view so that unbind can remove its listener.
   */
  private View view2131296972;

  /**
   * Holds the tv_no view so that unbind can remove its listener.
   */
  private View view2131296946;

  @UiThread
  public TwitterLookupAccountDialogFragment_ViewBinding(
      final TwitterLookupAccountDialogFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a non-TextView view throws IllegalStateException at bind time, with the
    // quoted text naming the field.
    view = Utils.findRequiredView(source, R.id.tv_yes, "field 'mYes' and method 'onClick'");
    target.mYes = Utils.castView(view, R.id.tv_yes, "field 'mYes'", TextView.class);
    view2131296972 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one quick double tap does not call
    // onClick twice.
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
    // The EditText is bound only as a field and gets no click listener.
    target.mTxtTwitterLookupAccount = Utils.findRequiredViewAsType(source, R.id.txtTwitterLookupAccount, "field 'mTxtTwitterLookupAccount'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TwitterLookupAccountDialogFragment target = this.target;
    // target is cleared right after this check, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mYes = null;
    target.mNo = null;
    target.mTitle = null;
    target.mTxtTwitterLookupAccount = null;

    // Detaching the listeners stops the views from calling into a fragment whose fields are now
    // null.
    view2131296972.setOnClickListener(null);
    view2131296972 = null;
    view2131296946.setOnClickListener(null);
    view2131296946 = null;
  }
}
