/*
 * Binds the views of a contact preview layout to the fields of a PreviewContactFragment and sends
 * nine click sources to that fragment's single onClick method. The constructor looks up each view
 * in the given root view, assigns it to the fragment and keeps the clickable ones in its own
 * fields. unbind must come once, after the views are no longer needed. It nulls the fragment's
 * fields and detaches every click listener this class attached, so the views no longer refer to
 * the fragment through them.
 */
package com.zalvora.inigoandroid.fragments.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.CustomCircleImageView;
import com.zalvora.inigoandroid.UI.tag.TagView;

public class PreviewContactFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings have already
   * been released.
   */
  private PreviewContactFragment target;

  /**
   * This field and the eight after it each keep one view that received a click listener, only so
   * that unbind can detach it later. Eight of them are also stored in the fragment, and the last
   * one is kept only here.
   */
  private View view2131296514;

  private View view2131296579;

  private View view2131296581;

  private View view2131296583;

  private View view2131296653;

  private View view2131296801;

  private View view2131296803;

  private View view2131296902;

  private View view2131296903;

  /**
   * Must run on the UI thread. Views are bound one at a time in the order below. If a lookup fails
   * part way, the fields set before it stay assigned and no binding object is returned, so unbind
   * cannot be called for that attempt.
   */
  @UiThread
  public PreviewContactFragment_ViewBinding(final PreviewContactFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws IllegalStateException when the id is absent from
    // source or the view has another type. The quoted text names the field in that message.
    target.mImageBaseLayout = Utils.findRequiredViewAsType(source, R.id.base_header_layout, "field 'mImageBaseLayout'", CoordinatorLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewAnalytic = Utils.findRequiredViewAsType(source, R.id.recycler_view_analytic, "field 'mRecyclerViewAnalytic'", RecyclerView.class);
    target.mRecyclerViewComment = Utils.findRequiredViewAsType(source, R.id.recycler_view_comments, "field 'mRecyclerViewComment'", RecyclerView.class);
    // Clickable views are found first and cast afterwards, so the same View object ends up in the
    // fragment field, in view2131296514 and as the listener owner.
    view = Utils.findRequiredView(source, R.id.fab_edit, "field 'mEdit' and method 'onClick'");
    target.mEdit = Utils.castView(view, R.id.fab_edit, "field 'mEdit'", FloatingActionButton.class);
    view2131296514 = view;
    // The debouncing listener drops a repeated click that arrives before the earlier one has been
    // handled. The anonymous class captures target, which is why the constructor parameter is
    // final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click source calls this same method with the clicked view, so that view is the
        // only thing that tells the nine sources apart.
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mBaseDescription = Utils.findRequiredViewAsType(source, R.id.ll_description, "field 'mBaseDescription'", RelativeLayout.class);
    target.mIsTrackedMessage = Utils.findRequiredViewAsType(source, R.id.tv_analytics_message, "field 'mIsTrackedMessage'", TextView.class);
    target.mCountViews = Utils.findRequiredViewAsType(source, R.id.tv_count_views, "field 'mCountViews'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescription'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_action_card, "field 'mToolBarRightAction' and method 'onClick'");
    target.mToolBarRightAction = Utils.castView(view, R.id.iv_action_card, "field 'mToolBarRightAction'", ImageView.class);
    view2131296579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action_card, "field 'mToolBarRightActionSave' and method 'onClick'");
    target.mToolBarRightActionSave = Utils.castView(view, R.id.tv_action_card, "field 'mToolBarRightActionSave'", TextView.class);
    view2131296902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMainCard = Utils.findRequiredViewAsType(source, R.id.ll_main_card, "field 'mMainCard'", LinearLayout.class);
    target.mMoreAnalitics = Utils.findRequiredViewAsType(source, R.id.ll_more_analitics, "field 'mMoreAnalitics'", LinearLayout.class);
    target.mCardBackground = Utils.findRequiredViewAsType(source, R.id.main_card_background, "field 'mCardBackground'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.show_analytic_items, "field 'mShowAnalytics' and method 'onClick'");
    target.mShowAnalytics = Utils.castView(view, R.id.show_analytic_items, "field 'mShowAnalytics'", CheckedTextView.class);
    view2131296801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBaseAnalyticLayout = Utils.findRequiredViewAsType(source, R.id.base_analytic_layout, "field 'mBaseAnalyticLayout'", NestedScrollView.class);
    target.mTagView = Utils.findRequiredViewAsType(source, R.id.tag_view, "field 'mTagView'", TagView.class);
    target.mBaseLabelLayout = Utils.findRequiredViewAsType(source, R.id.base_label_layout, "field 'mBaseLabelLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.show_comments, "field 'mShowComments' and method 'onClick'");
    target.mShowComments = Utils.castView(view, R.id.show_comments, "field 'mShowComments'", TextView.class);
    view2131296803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.fab_avatar, "field 'mAvatar'", CustomCircleImageView.class);
    target.mIconInigo = Utils.findRequiredViewAsType(source, R.id.ic_inigo, "field 'mIconInigo'", ImageView.class);
    target.mHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'mHome'", ImageView.class);
    // The click goes to the ll_home container, while the iv_home image inside it was bound above
    // as a plain field with no listener.
    view = Utils.findRequiredView(source, R.id.ll_home, "field 'mLLLeftAction' and method 'onClick'");
    target.mLLLeftAction = Utils.castView(view, R.id.ll_home, "field 'mLLLeftAction'", LinearLayout.class);
    view2131296653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound without a listener; clicks on the analytics toggle reach the fragment through
    // show_analytic_items instead.
    target.mShowAnalytic = Utils.findRequiredViewAsType(source, R.id.iv_show_analytic, "field 'mShowAnalytic'", ImageView.class);
    target.mBaseAttachedPic = Utils.findRequiredViewAsType(source, R.id.base_attached_view, "field 'mBaseAttachedPic'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_attached_pic, "field 'mIvAttachedPic' and method 'onClick'");
    target.mIvAttachedPic = Utils.castView(view, R.id.iv_attached_pic, "field 'mIvAttachedPic'", ImageView.class);
    view2131296583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_action_share, "field 'mToolBarShareAction' and method 'onClick'");
    target.mToolBarShareAction = Utils.castView(view, R.id.iv_action_share, "field 'mToolBarShareAction'", ImageView.class);
    view2131296581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for its click only: the fragment gets no field for this view, and view2131296903 is
    // the sole reference to it.
    view = Utils.findRequiredView(source, R.id.tv_add_element, "method 'onClick'");
    view2131296903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * CallSuper requires any override to call this method, or the fragment fields and listeners
   * would stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    PreviewContactFragment target = this.target;
    // A second call finds target already null and throws instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any field is touched, so a call that fails later in this method
    // still counts as unbound.
    this.target = null;

    // Nulling the fields keeps the fragment from holding on to views after its layout is gone. Any
    // later access to these fields inside the fragment gets null.
    target.mImageBaseLayout = null;
    target.mRecyclerView = null;
    target.mRecyclerViewAnalytic = null;
    target.mRecyclerViewComment = null;
    target.mEdit = null;
    target.mTitle = null;
    target.mAppBarLayout = null;
    target.mBaseDescription = null;
    target.mIsTrackedMessage = null;
    target.mCountViews = null;
    target.mDescription = null;
    target.mToolBar = null;
    target.mToolBarRightAction = null;
    target.mToolBarRightActionSave = null;
    target.mMainCard = null;
    target.mMoreAnalitics = null;
    target.mCardBackground = null;
    target.mShowAnalytics = null;
    target.mBaseAnalyticLayout = null;
    target.mTagView = null;
    target.mBaseLabelLayout = null;
    target.mShowComments = null;
    target.mAvatar = null;
    target.mIconInigo = null;
    target.mHome = null;
    target.mLLLeftAction = null;
    target.mShowAnalytic = null;
    target.mBaseAttachedPic = null;
    target.mIvAttachedPic = null;
    target.mSwipeRefreshLayout = null;
    target.mToolBarShareAction = null;

    // Each listener object captures target, so removing it lets the views stop referring to the
    // fragment. Nulling the field then releases the view from this binding as well.
    view2131296514.setOnClickListener(null);
    view2131296514 = null;
    view2131296579.setOnClickListener(null);
    view2131296579 = null;
    view2131296902.setOnClickListener(null);
    view2131296902 = null;
    view2131296801.setOnClickListener(null);
    view2131296801 = null;
    view2131296803.setOnClickListener(null);
    view2131296803 = null;
    view2131296653.setOnClickListener(null);
    view2131296653 = null;
    view2131296583.setOnClickListener(null);
    view2131296583 = null;
    view2131296581.setOnClickListener(null);
    view2131296581 = null;
    view2131296903.setOnClickListener(null);
    view2131296903 = null;
  }
}
