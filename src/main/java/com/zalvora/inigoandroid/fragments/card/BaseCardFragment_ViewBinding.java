/*
 * Connects a BaseCardFragment to its views. The constructor looks up each required view in source
 * by id, casts it and stores it in the target's fields, and attaches debounced click listeners
 * that forward to target.onClick or target.actionPanel. The four clickable views are also kept in
 * this object's fields so unbind can detach their listeners. unbind clears every target field and
 * listener; it may run once, and a second call throws IllegalStateException.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.fab.FloatingActionsMenu;
import com.zalvora.inigoandroid.adapters.NonSwipeableViewPager;

public class BaseCardFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind and used as the already-unbound check.
   */
  private BaseCardFragment target;

  /**
   * Holds the R.id.iv_home view so unbind can remove its listener.
   */
  private View view7f080152;

  private View view7f08001c;

  private View view7f08001e;

  private View view7f08004b;

  @UiThread
  public BaseCardFragment_ViewBinding(final BaseCardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mDrawerAvatar' and method 'onClick'");
    target.mDrawerAvatar = Utils.castView(view, R.id.iv_home, "field 'mDrawerAvatar'", ImageView.class);
    view7f080152 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a fast double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These views have no click handler; they are only looked up, cast to the given class and
    // stored.
    target.mBehaviorView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBehaviorView'", LinearLayout.class);
    target.mLlBaseView = Utils.findRequiredViewAsType(source, R.id.ll_base_cards, "field 'mLlBaseView'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mMainViewPager = Utils.findRequiredViewAsType(source, R.id.pager_fragment, "field 'mMainViewPager'", NonSwipeableViewPager.class);
    target.mChooserViewPager = Utils.findRequiredViewAsType(source, R.id.pager_card_chooser, "field 'mChooserViewPager'", NonSwipeableViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mChooseCardTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_choose_card, "field 'mChooseCardTabLayout'", TabLayout.class);
    target.mLlHidebleBarLayout = Utils.findRequiredViewAsType(source, R.id.ll_action_bar, "field 'mLlHidebleBarLayout'", LinearLayout.class);
    target.mMenuFabAction = Utils.findRequiredViewAsType(source, R.id.fab_multiple_actions, "field 'mMenuFabAction'", FloatingActionsMenu.class);
    target.mFabMenuBaseLayout = Utils.findRequiredViewAsType(source, R.id.base_layout, "field 'mFabMenuBaseLayout'", RelativeLayout.class);
    target.mLlActionMenuContainer = Utils.findRequiredViewAsType(source, R.id.action_container, "field 'mLlActionMenuContainer'", LinearLayout.class);
    target.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.actionbar_search_container, "field 'mSearchLayout'", RelativeLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view_custom, "field 'mSearchView'", SearchView.class);
    // This id has no field on the target, so the view is kept only here for listener removal.
    view = Utils.findRequiredView(source, R.id.action_new_contact, "method 'onClick'");
    view7f08001c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_snap_contact, "method 'onClick'");
    view7f08001e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // actionPanel takes no arguments, so the clicked view is dropped.
    view = Utils.findRequiredView(source, R.id.action_expand, "method 'actionPanel'");
    view7f08004b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.actionPanel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails at the check above instead of nulling fields twice.
    this.target = null;

    target.mDrawerAvatar = null;
    target.mBehaviorView = null;
    target.mLlBaseView = null;
    target.mToolbar = null;
    target.mMainViewPager = null;
    target.mChooserViewPager = null;
    target.mTabLayout = null;
    target.mChooseCardTabLayout = null;
    target.mLlHidebleBarLayout = null;
    target.mMenuFabAction = null;
    target.mFabMenuBaseLayout = null;
    target.mLlActionMenuContainer = null;
    target.mSearchLayout = null;
    target.mSearchView = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment reachable.
    view7f080152.setOnClickListener(null);
    view7f080152 = null;
    view7f08001c.setOnClickListener(null);
    view7f08001c = null;
    view7f08001e.setOnClickListener(null);
    view7f08001e = null;
    view7f08004b.setOnClickListener(null);
    view7f08004b = null;
  }
}
