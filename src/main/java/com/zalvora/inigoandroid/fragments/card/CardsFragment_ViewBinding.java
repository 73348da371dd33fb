/*
 * Connects a CardsFragment to its layout: the constructor finds fifteen views by id in the source
 * hierarchy, stores each in a field of the fragment, and attaches click listeners to two more
 * views. Clicks on the bottom_panel and btn_create_card views both go to the fragment's single
 * onClick. unbind reverses this by nulling every field and detaching both listeners. Each binding
 * object can be unbound only once; a second call throws.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

import kom.dv.zp.cardfliper.FlipCardView;

public class CardsFragment_ViewBinding implements Unbinder {
  private CardsFragment target;

  /**
   * Kept so unbind can detach the click listener from the bottom_panel view.
   */
  private View view2131296324;

  /**
   * Kept so unbind can detach the click listener from the btn_create_card view.
   */
  private View view2131296329;

  @UiThread
  public CardsFragment_ViewBinding(final CardsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not of the given class, and
    // the quoted text names the field in that error. Every later lookup works the same way.
    target.mBaseContainer = Utils.findRequiredViewAsType(source, R.id.baseCard, "field 'mBaseContainer'", RelativeLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_card_view, "field 'mEmptyView'", LinearLayout.class);
    target.mTopheader = Utils.findRequiredViewAsType(source, R.id.top_panel, "field 'mTopheader'", LinearLayout.class);
    target.mShared = Utils.findRequiredViewAsType(source, R.id.tv_shared, "field 'mShared'", TextView.class);
    target.mSharesLabel = Utils.findRequiredViewAsType(source, R.id.tv_shares_label, "field 'mSharesLabel'", TextView.class);
    target.mViews = Utils.findRequiredViewAsType(source, R.id.tv_views, "field 'mViews'", TextView.class);
    target.mViewsLabel = Utils.findRequiredViewAsType(source, R.id.tv_views_label, "field 'mViewsLabel'", TextView.class);
    target.mClicks = Utils.findRequiredViewAsType(source, R.id.tv_clicks, "field 'mClicks'", TextView.class);
    target.mClicksLabel = Utils.findRequiredViewAsType(source, R.id.tv_clicks_label, "field 'mClicksLabel'", TextView.class);
    target.mMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'mMonth'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mMoreCards = Utils.findRequiredViewAsType(source, R.id.btn_show_cards, "field 'mMoreCards'", TextView.class);
    target.mFlipCardView = Utils.findRequiredViewAsType(source, R.id.easyFlipView, "field 'mFlipCardView'", FlipCardView.class);
    target.mFirstCardContainer = Utils.findRequiredViewAsType(source, R.id.first_card, "field 'mFirstCardContainer'", FrameLayout.class);
    target.mSecondCardContainer = Utils.findRequiredViewAsType(source, R.id.second_card, "field 'mSecondCardContainer'", FrameLayout.class);
    // Both clickable views pass themselves as p0 to the same onClick, so the fragment tells them
    // apart by the view it receives.
    view2131296324 = Utils.findRequiredView(source, R.id.bottom_panel, "method 'onClick'");
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so one tap cannot run onClick twice.
    view2131296324.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131296329 = Utils.findRequiredView(source, R.id.btn_create_card, "method 'onClick'");
    view2131296329.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and this.target is cleared first, so a repeated unbind finds
    // null and throws instead of clearing the fields again.
    CardsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBaseContainer = null;
    target.mEmptyView = null;
    target.mTopheader = null;
    target.mShared = null;
    target.mSharesLabel = null;
    target.mViews = null;
    target.mViewsLabel = null;
    target.mClicks = null;
    target.mClicksLabel = null;
    target.mMonth = null;
    target.mSwipeRefreshLayout = null;
    target.mMoreCards = null;
    target.mFlipCardView = null;
    target.mFirstCardContainer = null;
    target.mSecondCardContainer = null;

    // Removing the listeners drops the anonymous classes that hold the final target, so these
    // views stop referring to the fragment.
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
  }
}
