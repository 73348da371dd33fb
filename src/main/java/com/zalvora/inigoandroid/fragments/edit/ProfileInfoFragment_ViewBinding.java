/*
 * Connects the fragment's fields to views in the inflated profile-edit layout, and sends clicks on
 * six of those views to the fragment's single onClick method. The constructor looks up every view,
 * casts it to the field's widget type and attaches debounced listeners, keeping each clickable
 * view in a field of its own. unbind undoes this by nulling the fragment's fields and detaching
 * the listeners. It may run only once per binding, because a second call throws.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class ProfileInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind. Null means the bindings were already cleared, which is
   * how unbind detects a repeated call.
   */
  private ProfileInfoFragment target;

  /**
   * Each clickable view is kept here as well as in the fragment, so that unbind can still reach it
   * to remove its listener after the fragment's fields are nulled.
   */
  private View mHomeView;

  private View mNewAvatarView;

  private View mSaveView;

  private View mNewNameView;

  private View mNewDiscriptionView;

  private View mActionCardView;

  @UiThread
  public ProfileInfoFragment_ViewBinding(final ProfileInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with a message naming the field, if the id is absent from the
    // layout or the view has another type. A layout change therefore fails at bind time instead of
    // leaving a null field.
    target.mLlBaseLayout = Utils.findRequiredViewAsType(source, R.id.ll_base_edit_card, "field 'mLlBaseLayout'", LinearLayout.class);
    target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.base_profile_layout, "field 'mBaseLayout'", FrameLayout.class);
    View view;
    // A view that is both a field and a click source is looked up once. It is then cast for the
    // field, stored for unbind, and given its listener, so the listener and the field refer to the
    // same view.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
    target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
    mHomeView = view;
    // The debouncing listener drops a tap that arrives while an earlier debounced click is still
    // being handled. A quick double tap therefore reaches onClick once, and onClick has to tell
    // the views apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mNewAvatar' and method 'onClick'");
    target.mNewAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mNewAvatar'", ImageView.class);
    mNewAvatarView = view;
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
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs_picture_size, "field 'mTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.et_new_name, "field 'mNewName' and method 'onClick'");
    target.mNewName = Utils.castView(view, R.id.et_new_name, "field 'mNewName'", EditText.class);
    mNewNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mInpytNameLayout = Utils.findRequiredViewAsType(source, R.id.til_name, "field 'mInpytNameLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_new_description, "field 'mNewDiscription' and method 'onClick'");
    target.mNewDiscription = Utils.castView(view, R.id.et_new_description, "field 'mNewDiscription'", EditText.class);
    mNewDiscriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mInpytDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.til_description, "field 'mInpytDescriptionLayout'", TextInputLayout.class);
    // iv_action_card has a click handler but no field in the fragment, so mActionCardView is the
    // only reference this binding keeps to it.
    view = Utils.findRequiredView(source, R.id.iv_action_card, "method 'onClick'");
    mActionCardView = view;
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
    // Taking the target into a local and nulling the field before clearing anything makes a second
    // call throw, not run the clearing again.
    ProfileInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the fragment must not touch its views until it is bound again.
    // Doing so would dereference null.
    target.mLlBaseLayout = null;
    target.mBaseLayout = null;
    target.mHome = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mNewAvatar = null;
    target.mSave = null;
    target.mTabLayout = null;
    target.mNewName = null;
    target.mInpytNameLayout = null;
    target.mNewDiscription = null;
    target.mInpytDescriptionLayout = null;

    // The anonymous listeners capture target, so leaving them on the views would keep the fragment
    // reachable through its old views.
    mHomeView.setOnClickListener(null);
    mHomeView = null;
    mNewAvatarView.setOnClickListener(null);
    mNewAvatarView = null;
    mSaveView.setOnClickListener(null);
    mSaveView = null;
    mNewNameView.setOnClickListener(null);
    mNewNameView = null;
    mNewDiscriptionView.setOnClickListener(null);
    mNewDiscriptionView = null;
    mActionCardView.setOnClickListener(null);
    mActionCardView = null;
  }
}
