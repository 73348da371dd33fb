/*
 * Connects SharePresentationDialogFragment to its inflated layout. The constructor finds the
 * image, title, description and yes views, writes them into the fragment's fields, and routes
 * clicks on tv_yes and tv_no to the fragment's onClick. unbind undoes all of this. The fragment
 * obtains this object from ButterKnife.bind and keeps it as its Unbinder.
 */
package com.zalvora.inigoandroid.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class SharePresentationDialogFragment_ViewBinding implements Unbinder {
  private SharePresentationDialogFragment target;

  /**
   * Holds the tv_yes view so that unbind can detach its click listener.
   */
  private View view2131296972;

  /**
   * Holds the tv_no view so that unbind can detach its click listener.
   */
  private View view2131296946;

  @UiThread
  public SharePresentationDialogFragment_ViewBinding(final SharePresentationDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws IllegalStateException at bind time, and the quoted
    // description names the field in the message.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.presetn_image, "field 'mImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_yes, "field 'mYes' and method 'onClick'");
    target.mYes = Utils.castView(view, R.id.tv_yes, "field 'mYes'", TextView.class);
    view2131296972 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before it forwards to the fragment's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescription'", TextView.class);
    // tv_no has no field in the fragment; it is looked up only so it can receive clicks.
    view = Utils.findRequiredView(source, R.id.tv_no, "method 'onClick'");
    view2131296946 = view;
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
    SharePresentationDialogFragment target = this.target;
    // target is nulled straight after this check, so a repeated unbind fails here instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mYes = null;
    target.mTitle = null;
    target.mDescription = null;

    view2131296972.setOnClickListener(null);
    view2131296972 = null;
    view2131296946.setOnClickListener(null);
    view2131296946 = null;
  }
}
