/*
 * Assigns OnBoardActivity's annotated view fields from its layout and clears them again on unbind.
 */
package com.zalvora.inigoandroid.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.antonyt.infiniteviewpager.InfiniteViewPager;
import com.zalvora.inigoandroid.R;

public class OnBoardActivity_ViewBinding implements Unbinder {
  private OnBoardActivity target;

  @UiThread
  public OnBoardActivity_ViewBinding(OnBoardActivity target) {
    // With no root view given, views are looked up in the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnBoardActivity_ViewBinding(OnBoardActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field, if the id is missing or the view
    // is of another type.
    target.mBtnStart = Utils.findRequiredViewAsType(source, R.id.btn_get_start, "field 'mBtnStart'", Button.class);
    target.mBtnSignIn = Utils.findRequiredViewAsType(source, R.id.btn_sign_in, "field 'mBtnSignIn'", Button.class);
    target.zero = Utils.findRequiredViewAsType(source, R.id.intro_indicator_0, "field 'zero'", ImageView.class);
    target.one = Utils.findRequiredViewAsType(source, R.id.intro_indicator_1, "field 'one'", ImageView.class);
    target.two = Utils.findRequiredViewAsType(source, R.id.intro_indicator_2, "field 'two'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", InfiniteViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnBoardActivity target = this.target;
    // A second unbind throws, because target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field becomes null, so code that runs later, such as OnBoardActivity's timer
    // task, has to check for null.
    target.mBtnStart = null;
    target.mBtnSignIn = null;
    target.zero = null;
    target.one = null;
    target.two = null;
    target.mViewPager = null;
  }
}
