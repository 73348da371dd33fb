/*
 * Connects TitleDialogFragment to its inflated layout. It finds the yes, no and title views and
 * writes them into the fragment's fields, and it sends clicks on both buttons to the fragment's
 * onClick through debounced listeners. unbind clears the fields and detaches both listeners. The
 * fragment keeps this object as its Unbinder.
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

public class TitleDialogFragment_ViewBinding implements Unbinder {
  private TitleDialogFragment target;

  /**
   * Holds the tv_yes view so that unbind can remove its listener.
   */
  private View view2131296972;

  /**
   * Holds the tv_no view so that unbind can remove its listener.
   */
  private View view2131296946;

  @UiThread
  public TitleDialogFragment_ViewBinding(final TitleDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each button is looked up once, cast to TextView for its field, and given a listener that
    // forwards to onClick. A missing or wrongly typed view throws IllegalStateException at bind
    // time.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleDialogFragment target = this.target;
    // target is cleared right after this check, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mYes = null;
    target.mNo = null;
    target.mTitle = null;

    // Removing the listeners drops the views' references to the fragment held by the anonymous
    // listeners.
    view2131296972.setOnClickListener(null);
    view2131296972 = null;
    view2131296946.setOnClickListener(null);
    view2131296946 = null;
  }
}
