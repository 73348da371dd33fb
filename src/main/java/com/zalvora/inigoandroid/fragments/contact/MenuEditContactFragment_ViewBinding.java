/*
 * Looks up the contact menu screen's views in the inflated layout, stores five of them in the
 * fragment's fields and routes clicks on six views to the fragment's single onClick, passing the
 * clicked view. Each clickable view is also kept in a field of this binding, because unbind has to
 * reach it again to remove its listener. The constructor runs on the UI thread once the layout
 * exists; unbind reverses it and may run only once.
 */
package com.zalvora.inigoandroid.fragments.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

import kom.dv.zp.circulartools.animation.RadialReactionParent;

/**
 * Binds MenuEditContactFragment's views to its fields and wires iv_home and the menu entries to
 * onClick.
 */
public class MenuEditContactFragment_ViewBinding implements Unbinder {
  private MenuEditContactFragment target;

  /**
   * Each of these fields keeps one clicked view until unbind: view2131296594 holds iv_home and the
   * rest hold the menu entries in the order they are bound.
   */
  private View view2131296594;

  private View view2131296912;

  private View view2131296921;

  private View view2131296913;

  private View view2131296926;

  private View view2131296923;

  @UiThread
  public MenuEditContactFragment_ViewBinding(final MenuEditContactFragment target, View source) {
    this.target = target;

    View view;
    // iv_home is both a field and a click source, so it is found as a plain View, cast for the
    // field, and the same reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
    target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
    view2131296594 = view;
    // The debouncing listener drops a click that follows another too quickly, so a fast double tap
    // reaches onClick once. The anonymous class holds target, which is why unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mBtnContainer = Utils.findRequiredViewAsType(source, R.id.btn_container, "field 'mBtnContainer'", LinearLayout.class);
    target.mRadialReactionParent = Utils.findRequiredViewAsType(source, R.id.reaction_parent, "field 'mRadialReactionParent'", RadialReactionParent.class);
    // The menu entries are found only for their clicks; the fragment gets no field for any of
    // them, and a missing id still makes the lookup throw.
    view = Utils.findRequiredView(source, R.id.tv_change_color, "method 'onClick'");
    view2131296912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contact_info, "method 'onClick'");
    view2131296921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_bg, "method 'onClick'");
    view2131296913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_elements, "method 'onClick'");
    view2131296926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_action, "method 'onClick'");
    view2131296923 = view;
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
    MenuEditContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw above rather than touch the released
    // views again.
    this.target = null;

    target.mHome = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mBtnContainer = null;
    target.mRadialReactionParent = null;

    // Removing each listener drops that listener's hold on the fragment, so a view that outlives
    // the binding keeps no reference to it.
    view2131296594.setOnClickListener(null);
    view2131296594 = null;
    view2131296912.setOnClickListener(null);
    view2131296912 = null;
    view2131296921.setOnClickListener(null);
    view2131296921 = null;
    view2131296913.setOnClickListener(null);
    view2131296913 = null;
    view2131296926.setOnClickListener(null);
    view2131296926 = null;
    view2131296923.setOnClickListener(null);
    view2131296923 = null;
  }
}
