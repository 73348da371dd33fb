/*
 * Binds MainActivity's view fields to views found by id under a root view, and sends clicks on ten
 * of those views to the activity's single onClick method. The constructor does every lookup and
 * listener registration at once; unbind undoes both by nulling the activity's fields and removing
 * the listeners. The binding keeps its own references to each clickable view so that unbind can
 * reach them later. unbind works once per instance, and a second call throws.
 */
package com.zalvora.inigoandroid.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled; unbind sets it to null, and that null is what
   * marks the binding as already cleared.
   */
  private MainActivity target;

  /**
   * Each clickable view is stored here as well as, where present, in the activity field, because
   * some have no activity field and unbind needs them all.
   */
  private View mAvatarView;

  private View mNameView;

  private View mGetFreeView;

  private View mNotificationSwitchView;

  private View mCallNotificationSwitchView;

  private View mRateUsView;

  private View mLogoutView;

  private View mTeamMenuView;

  private View mTwitterLookupView;

  private View mHelpSupportView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set;
    // otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused as a scratch holder so one lookup both fills the typed field and receives the click
    // listener.
    View view;
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFrameLayout'", FrameLayout.class);
    target.mProgressBarBase = Utils.findRequiredViewAsType(source, R.id.ll_progress_base, "field 'mProgressBarBase'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // Looked up untyped first and then cast, because the same view object is needed for the
    // listener; the description string names both field and method so a missing-id error points at
    // both.
    view = Utils.findRequiredView(source, R.id.iv_drawer_avatar, "field 'mAvatar' and method 'onClick'");
    target.mAvatar = Utils.castView(view, R.id.iv_drawer_avatar, "field 'mAvatar'", ImageView.class);
    mAvatarView = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick; every listener
    // passes the clicked view, so onClick must tell sources apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'mName' and method 'onClick'");
    target.mName = Utils.castView(view, R.id.tv_name, "field 'mName'", TextView.class);
    mNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The email view is only assigned to a field and gets no click handling.
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_get_free_account_upgrade, "field 'mGetFree' and method 'onClick'");
    target.mGetFree = Utils.castView(view, R.id.tv_get_free_account_upgrade, "field 'mGetFree'", TextView.class);
    mGetFreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.swc_notifications, "field 'mSwitchNotification' and method 'onClick'");
    target.mSwitchNotification = Utils.castView(view, R.id.swc_notifications, "field 'mSwitchNotification'", Switch.class);
    mNotificationSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.swc_call_notifications, "field 'mSwitchCallNotification' and method 'onClick'");
    target.mSwitchCallNotification = Utils.castView(view, R.id.swc_call_notifications, "field 'mSwitchCallNotification'", Switch.class);
    mCallNotificationSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // No listener is attached, so toggling this switch never reaches onClick.
    target.mSwitchContactSave = Utils.findRequiredViewAsType(source, R.id.swc_contact_save, "field 'mSwitchContactSave'", Switch.class);
    view = Utils.findRequiredView(source, R.id.ll_rate_us, "field 'mRateUs' and method 'onClick'");
    // Stored as a plain View with no cast, so any view type with this id is accepted.
    target.mRateUs = view;
    mRateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // This view and the three after it only get a listener and have no activity field, so the
    // binding's field is their only stored reference.
    view = Utils.findRequiredView(source, R.id.ll_logout, "method 'onClick'");
    mLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menu_team, "method 'onClick'");
    mTeamMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_twitter_lookup, "method 'onClick'");
    mTwitterLookupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help_support, "method 'onClick'");
    mHelpSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws instead of dereferencing the cleared view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so even if a later step throws, a repeat call still
    // fails at the guard.
    this.target = null;

    target.mDrawer = null;
    target.mNavigationView = null;
    target.mFrameLayout = null;
    target.mProgressBarBase = null;
    target.mProgressBar = null;
    target.mAvatar = null;
    target.mName = null;
    target.mAddress = null;
    target.mGetFree = null;
    target.mVersion = null;
    target.mSwitchNotification = null;
    target.mSwitchCallNotification = null;
    target.mSwitchContactSave = null;
    target.mRateUs = null;

    // Removing listeners matters because each anonymous listener captures target; left in place,
    // the views would keep the activity reachable and a late click would still call onClick.
    mAvatarView.setOnClickListener(null);
    mAvatarView = null;
    mNameView.setOnClickListener(null);
    mNameView = null;
    mGetFreeView.setOnClickListener(null);
    mGetFreeView = null;
    mNotificationSwitchView.setOnClickListener(null);
    mNotificationSwitchView = null;
    mCallNotificationSwitchView.setOnClickListener(null);
    mCallNotificationSwitchView = null;
    mRateUsView.setOnClickListener(null);
    mRateUsView = null;
    mLogoutView.setOnClickListener(null);
    mLogoutView = null;
    mTeamMenuView.setOnClickListener(null);
    mTeamMenuView = null;
    mTwitterLookupView.setOnClickListener(null);
    mTwitterLookupView = null;
    mHelpSupportView.setOnClickListener(null);
    mHelpSupportView = null;
  }
}
