/*
 * Looks up each view the preview card fragment needs from the inflated root and stores it in the
 * fragment's fields. It also wires seven of those views to the fragment's single onClick handler.
 * The constructor runs on the UI thread once the layout exists. unbind reverses the work by
 * clearing the fragment's fields and detaching every listener. It can succeed only once per
 * binding, because it clears the stored target and checks it on entry.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.Space;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.CustomCircleImageView;

public class PreviewCardFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; set to null by unbind, and that null is how a second
   * unbind is detected.
   */
  private PreviewCardFragment target;

  /**
   * The clickable views are also kept here, so unbind can remove their listeners after the
   * fragment's own fields have been nulled.
   */
  private View mEditView;
  private View mToolBarShareActionView;
  private View mToolBarRightActionView;
  private View mLLLeftActionView;
  private View mFooterLeftImageView;
  private View mFooterRightImageView;
  private View mToolBarRightActionSaveView;

  @UiThread
  public PreviewCardFragment_ViewBinding(final PreviewCardFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view: the same View is cast into the fragment's
    // field, kept in a listener field and given the click listener.
    View view;
    // findRequiredViewAsType throws if source has no view with this id or the view is of another
    // type; the quoted description names the field in that error. If any lookup throws,
    // construction stops and the fields after it stay unset.
    target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.base_layout, "field 'mBaseLayout'", NestedScrollView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The description names both the field and onClick, so an error for a missing view points at
    // both bindings.
    view = Utils.findRequiredView(source, R.id.fab_edit, "field 'mEdit' and method 'onClick'");
    target.mEdit = Utils.castView(view, R.id.fab_edit, "field 'mEdit'", FloatingActionButton.class);
    mEditView = view;
    // DebouncingOnClickListener drops further clicks that arrive before its reset has run on the
    // main thread, so a quick double tap reaches onClick once. Each clickable view passes the
    // clicked View itself, so the fragment's onClick tells the seven views apart by that argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mImageBaseLayout = Utils.findRequiredViewAsType(source, R.id.base_header_layout, "field 'mImageBaseLayout'", CoordinatorLayout.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.fab_avatar, "field 'mAvatar'", CustomCircleImageView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescription'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'mHome'", ImageView.class);
    // The share icon follows the same find, cast, keep and listen steps as the edit button and
    // reaches the same onClick.
    view = Utils.findRequiredView(source, R.id.iv_action_share, "field 'mToolBarShareAction' and method 'onClick'");
    target.mToolBarShareAction = Utils.castView(view, R.id.iv_action_share, "field 'mToolBarShareAction'", ImageView.class);
    mToolBarShareActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // iv_action_card is bound as an ImageView here, and tv_action_card is bound as a TextView
    // further down; both forward to the same onClick.
    view = Utils.findRequiredView(source, R.id.iv_action_card, "field 'mToolBarRightAction' and method 'onClick'");
    target.mToolBarRightAction = Utils.castView(view, R.id.iv_action_card, "field 'mToolBarRightAction'", ImageView.class);
    mToolBarRightActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home, "field 'mLLLeftAction' and method 'onClick'");
    target.mLLLeftAction = Utils.castView(view, R.id.ll_home, "field 'mLLLeftAction'", LinearLayout.class);
    mLLLeftActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCardFooter = Utils.findRequiredViewAsType(source, R.id.card_footer, "field 'mCardFooter'", LinearLayout.class);
    target.mMainCard = Utils.findRequiredViewAsType(source, R.id.ll_main_card, "field 'mMainCard'", LinearLayout.class);
    target.mCardBackground = Utils.findRequiredViewAsType(source, R.id.main_card_background, "field 'mCardBackground'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mBaseDescription = Utils.findRequiredViewAsType(source, R.id.ll_description, "field 'mBaseDescription'", RelativeLayout.class);
    target.mIconInigo = Utils.findRequiredViewAsType(source, R.id.ic_inigo, "field 'mIconInigo'", ImageView.class);
    // The two footer images are clickable, while the footer texts and space below are only stored.
    view = Utils.findRequiredView(source, R.id.footer_left_image, "field 'mFooterLeftImage' and method 'onClick'");
    target.mFooterLeftImage = Utils.castView(view, R.id.footer_left_image, "field 'mFooterLeftImage'", ImageView.class);
    mFooterLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.footer_right_image, "field 'mFooterRightImage' and method 'onClick'");
    target.mFooterRightImage = Utils.castView(view, R.id.footer_right_image, "field 'mFooterRightImage'", ImageView.class);
    mFooterRightImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFooterSpace = Utils.findRequiredViewAsType(source, R.id.footer_space, "field 'mFooterSpace'", Space.class);
    target.mFooterTextTop = Utils.findRequiredViewAsType(source, R.id.tv_footer_text_top, "field 'mFooterTextTop'", TextView.class);
    target.mFooterTextBot = Utils.findRequiredViewAsType(source, R.id.tv_footer_text_bot, "field 'mFooterTextBot'", TextView.class);
    target.mEmptyElementView = Utils.findRequiredViewAsType(source, R.id.ll_empty_elements, "field 'mEmptyElementView'", LinearLayout.class);
    // This is the last of the seven clickable views; its View is kept in
    // mToolBarRightActionSaveView for unbind.
    view = Utils.findRequiredView(source, R.id.tv_action_card, "field 'mToolBarRightActionSave' and method 'onClick'");
    target.mToolBarRightActionSave = Utils.castView(view, R.id.tv_action_card, "field 'mToolBarRightActionSave'", TextView.class);
    mToolBarRightActionSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and this.target is cleared before any other work, so a
    // repeated call fails at the check instead of touching fields that are already null.
    PreviewCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the fragment's references to the old view hierarchy while the
    // fragment object itself lives on.
    target.mBaseLayout = null;
    target.mRecyclerView = null;
    target.mEdit = null;
    target.mImageBaseLayout = null;
    target.mAvatar = null;
    target.mDescription = null;
    target.mToolBar = null;
    target.mHome = null;
    target.mToolBarShareAction = null;
    target.mToolBarRightAction = null;
    target.mLLLeftAction = null;
    target.mCardFooter = null;
    target.mMainCard = null;
    target.mCardBackground = null;
    target.mTitle = null;
    target.mAppBarLayout = null;
    target.mBaseDescription = null;
    target.mIconInigo = null;
    target.mFooterLeftImage = null;
    target.mFooterRightImage = null;
    target.mFooterSpace = null;
    target.mFooterTextTop = null;
    target.mFooterTextBot = null;
    target.mEmptyElementView = null;
    target.mToolBarRightActionSave = null;
    target.mSwipeRefreshLayout = null;

    // The listeners capture target, so removing them drops the views' references to the fragment.
    // Each listener is removed before its view reference is nulled, because after that the view
    // can no longer be reached.
    mEditView.setOnClickListener(null);
    mEditView = null;
    mToolBarShareActionView.setOnClickListener(null);
    mToolBarShareActionView = null;
    mToolBarRightActionView.setOnClickListener(null);
    mToolBarRightActionView = null;
    mLLLeftActionView.setOnClickListener(null);
    mLLLeftActionView = null;
    mFooterLeftImageView.setOnClickListener(null);
    mFooterLeftImageView = null;
    mFooterRightImageView.setOnClickListener(null);
    mFooterRightImageView = null;
    mToolBarRightActionSaveView.setOnClickListener(null);
    mToolBarRightActionSaveView = null;
  }
}
