/*
 * Binds the views of a PhantomFragment layout to that fragment's fields, sends clicks on three of
 * them to its single onClick, and undoes both on unbind. The constructor looks up each view in
 * source by id and casts it to the field's type. It keeps the three clickable views in its own
 * fields so that unbind can detach their listeners later. unbind works once: it clears target
 * first, so a second call throws.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class PhantomFragment_ViewBinding implements Unbinder {
  private PhantomFragment target;

  /**
   * Kept only so that unbind can remove this view's click listener; the fragment field mCancel is
   * nulled separately.
   */
  private View mCancelView;

  private View mSaveView;

  private View mLineInfoView;

  @UiThread
  public PhantomFragment_ViewBinding(final PhantomFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatar'", ImageView.class);
    View view;
    // This view is both a field and a click source, so it is looked up once with the untyped
    // lookup and then cast.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mCancel' and method 'onClick'");
    target.mCancel = Utils.castView(view, R.id.iv_home, "field 'mCancel'", ImageView.class);
    mCancelView = view;
    // DebouncingOnClickListener ignores clicks that follow another too closely; all three
    // listeners call the same target.onClick, which has to tell them apart by view id.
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
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.tvViewsHeader, "field 'mHeader'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.et_shareable_text, "field 'mText'", EditText.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.et_shareable_value, "field 'mValue'", EditText.class);
    target.mHelpLayout = Utils.findRequiredViewAsType(source, R.id.ll_help_layout, "field 'mHelpLayout'", LinearLayout.class);
    // The line-info view gets a click listener but no field on the fragment, so only mLineInfoView
    // refers to it.
    view = Utils.findRequiredView(source, R.id.iv_line_info, "method 'onClick'");
    mLineInfoView = view;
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
    PhantomFragment target = this.target;
    // target is cleared before anything else, so a repeated unbind fails here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mAvatar = null;
    target.mCancel = null;
    target.mSave = null;
    target.mHeader = null;
    target.mRecyclerView = null;
    target.mText = null;
    target.mValue = null;
    target.mHelpLayout = null;

    // The anonymous listeners hold the fragment, so removing them drops the views' reference to
    // it.
    mCancelView.setOnClickListener(null);
    mCancelView = null;
    mSaveView.setOnClickListener(null);
    mSaveView = null;
    mLineInfoView.setOnClickListener(null);
    mLineInfoView = null;
  }
}
