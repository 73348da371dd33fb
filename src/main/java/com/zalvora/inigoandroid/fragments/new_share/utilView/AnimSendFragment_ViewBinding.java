/*
 * Binds AnimSendFragment's two image views and the iv_to click to its onClick, and undoes both in
 * unbind.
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

public class AnimSendFragment_ViewBinding implements Unbinder {
  private AnimSendFragment target;

  private View viewIvTo;

  @UiThread
  public AnimSendFragment_ViewBinding(final AnimSendFragment target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, makes ButterKnife throw here with the field named
    // in the message.
    target.mSendImage = Utils.findRequiredViewAsType(source, R.id.iv_send_image, "field 'mSendImage'", ImageView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_persona, "field 'mAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_to, "method 'onClick'");
    viewIvTo = view;
    // Taps in quick succession are dropped by the debouncing listener, so one burst starts one
    // animation.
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
    AnimSendFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSendImage = null;
    target.mAvatar = null;

    viewIvTo.setOnClickListener(null);
    viewIvTo = null;
  }
}
