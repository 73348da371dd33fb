/*
 * ButterKnife binding for QRFragment: it finds both buttons in the inflated view and sends their
 * clicks to QRFragment.onClick, and unbind detaches them.
 */
package com.zalvora.inigoandroid.fragments.new_share.utilView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class QRFragment_ViewBinding implements Unbinder {
  private QRFragment target;

  /**
   * The button views are kept so unbind can remove their listeners.
   */
  private View view2131296334;

  private View view2131296335;

  @UiThread
  public QRFragment_ViewBinding(final QRFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the string describes the binding in
    // that error.
    view = Utils.findRequiredView(source, R.id.btn_qr_finish, "method 'onClick'");
    view2131296334 = view;
    // The debouncing listener drops a click that arrives right after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qr_save, "method 'onClick'");
    view2131296335 = view;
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
    // A second unbind throws, so the fragment must release its bindings only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296334.setOnClickListener(null);
    view2131296334 = null;
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
  }
}
