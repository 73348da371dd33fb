/*
 * Binds NFCFragment's background image and routes the finish button's clicks to its onClick,
 * undoing both in unbind.
 */
package com.zalvora.inigoandroid.fragments.new_share.utilView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class NFCFragment_ViewBinding implements Unbinder {
  private NFCFragment target;

  private View viewBtnNfcFinish;

  @UiThread
  public NFCFragment_ViewBinding(final NFCFragment target, View source) {
    this.target = target;

    View view;
    // Throws if iv_bg_nfc is missing or is not an ImageView, naming the field in the message.
    target.mBg = Utils.findRequiredViewAsType(source, R.id.iv_bg_nfc, "field 'mBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_nfc_finish, "method 'onClick'");
    viewBtnNfcFinish = view;
    // Debounced, so a quick double tap does not remove the fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NFCFragment target = this.target;
    // Guards against a second unbind, since onCleanUp's call is expected to be the only one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBg = null;

    viewBtnNfcFinish.setOnClickListener(null);
    viewBtnNfcFinish = null;
  }
}
