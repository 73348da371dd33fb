/*
 * Connects AdTeamFragment's fields to the views in its layout and sends clicks on the home icon
 * and the link text to the fragment's onClick. The two clickable views are kept in fields so that
 * unbind can detach their listeners after it nulls the fragment's view fields.
 */
package com.zalvora.inigoandroid.fragments.unspecified;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class AdTeamFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which uses the null to detect a repeated call.
   */
  private AdTeamFragment target;

  private View homeView;
  private View linkView;

  @UiThread
  public AdTeamFragment_ViewBinding(final AdTeamFragment target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'",
        Toolbar.class);
    View view;
    // Throws, naming the field and method, if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
    target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
    homeView = view;
    // A debounced listener, so rapid repeat taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_team_ad_title, "field 'mTvTitle'",
        TextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_team_ad_description, "field 'mTvDescription'",
        TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_team_ad_link, "field 'mTvLink' and method 'onClick'");
    target.mTvLink = Utils.castView(view, R.id.tv_team_ad_link, "field 'mTvLink'", TextView.class);
    linkView = view;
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
    AdTeamFragment target = this.target;
    // A second unbind throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mHome = null;
    target.mTvTitle = null;
    target.mTvDescription = null;
    target.mTvLink = null;

    // Detaching the listeners releases their reference to the fragment.
    homeView.setOnClickListener(null);
    homeView = null;
    linkView.setOnClickListener(null);
    linkView = null;
  }
}
