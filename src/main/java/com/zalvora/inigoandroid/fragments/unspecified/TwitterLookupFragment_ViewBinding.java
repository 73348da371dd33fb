/*
 * Wires a TwitterLookupFragment's toolbar, home icon, action text and handle input to views in the
 * given layout, and routes clicks on the home icon and action text to the fragment's single
 * onClick. The two clicked views are kept so unbind can detach their listeners; unbind clears the
 * fragment's fields and may run only once.
 */
package com.zalvora.inigoandroid.fragments.unspecified;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class TwitterLookupFragment_ViewBinding implements Unbinder {
  private TwitterLookupFragment target;

  /**
   * Held only so unbind can remove the click listener; the fragment's own field is nulled
   * separately.
   */
  private View mHomeView;

  private View mSaveView;

  @UiThread
  public TwitterLookupFragment_ViewBinding(final TwitterLookupFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
    target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
    mHomeView = view;
    // Both clickable views share one onClick on the fragment, so it must tell them apart by the
    // view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action_card, "field 'mSave' and method 'onClick'");
    target.mSave = Utils.castView(view, R.id.tv_action_card, "field 'mSave'", TextView.class);
    mSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtHandle = Utils.findRequiredViewAsType(source, R.id.et_twitter_lookup_handle, "field 'mEtHandle'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TwitterLookupFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching already-cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mHome = null;
    target.mSave = null;
    target.mEtHandle = null;

    mHomeView.setOnClickListener(null);
    mHomeView = null;
    mSaveView.setOnClickListener(null);
    mSaveView = null;
  }
}
