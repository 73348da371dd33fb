/*
 * Binds a background editing screen to a BackGroundFragment. It assigns six views, and the iv_home
 * image and the floating action button forward their clicks to the fragment's onClick. unbind
 * clears those fields and both listeners, and it may be called only once.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class BackGroundFragment_ViewBinding implements Unbinder {
  private BackGroundFragment target;

  private View view2131296594;

  private View view2131296518;

  /**
   * Looks each view up in source in order. A missing view or a wrong type throws
   * IllegalStateException naming the field, and any fields bound before the failure stay set.
   */
  @UiThread
  public BackGroundFragment_ViewBinding(final BackGroundFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Here iv_home itself takes the click; the view is stored both in mHome and in view2131296594
    // so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
    target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
    view2131296594 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both click sources call the same onClick, which receives the clicked view to tell them
        // apart.
        target.onClick(p0);
      }
    });
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fab_recycler_action, "field 'mFab' and method 'onClick'");
    target.mFab = Utils.castView(view, R.id.fab_recycler_action, "field 'mFab'", FloatingActionButton.class);
    view2131296518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The iv_action_card view is bound as a plain field, with no click listener attached by this
    // binding.
    target.mIvShowPreview = Utils.findRequiredViewAsType(source, R.id.iv_action_card, "field 'mIvShowPreview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackGroundFragment target = this.target;
    // Calling unbind twice throws because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mHome = null;
    target.mAppBarLayout = null;
    target.mRecyclerView = null;
    target.mFab = null;
    target.mIvShowPreview = null;

    // Removing the listeners drops their captured reference to the fragment; the view fields are
    // nulled afterwards.
    view2131296594.setOnClickListener(null);
    view2131296594 = null;
    view2131296518.setOnClickListener(null);
    view2131296518 = null;
  }
}
