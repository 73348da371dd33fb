/*
 * Connects a ChangeColorFragment to its inflated layout. The constructor finds the toolbar and app
 * bar by id and stores them in the fragment's fields, and unbind sets those fields back to null so
 * the fragment no longer holds the views.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class ChangeColorFragment_ViewBinding implements Unbinder {
  private ChangeColorFragment target;

  @UiThread
  public ChangeColorFragment_ViewBinding(ChangeColorFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeColorFragment target = this.target;
    // Only the first unbind gets past this check; it nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAppBarLayout = null;
  }
}
