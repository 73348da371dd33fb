/*
 * Connects OldLoginActivity to its layout. The constructor finds the progress bar and the five
 * clickable views in the source view, assigns the progress bar to the activity field, and routes
 * each click to the activity's onClick through a DebouncingOnClickListener. unbind reverses all of
 * this and may run only once per instance.
 */
package com.zalvora.inigoandroid.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class OldLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks these bindings as already cleared.
   */
  private OldLoginActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View viewFacebookLogin;

  private View viewGooglePlusLogin;

  private View viewLinkedInLogin;

  private View viewEmailLogin;

  private View viewSecurityNotice;

  @UiThread
  public OldLoginActivity_ViewBinding(OldLoginActivity target) {
    // Uses the window's decor view as the root in which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OldLoginActivity_ViewBinding(final OldLoginActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls fail when an id is absent from the source, and the quoted description
    // names the field or method in that error.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.buttonFacebookLogin, "method 'onClick'");
    viewFacebookLogin = view;
    // Debouncing drops rapid repeat clicks, so a double tap does not start two sign-in flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonGooglePlusLogin, "method 'onClick'");
    viewGooglePlusLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonLinkedInLogin, "method 'onClick'");
    viewLinkedInLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEmailLogin, "method 'onClick'");
    viewEmailLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewSecurityNotice, "method 'onClick'");
    viewSecurityNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OldLoginActivity target = this.target;
    // A second call, for example from a repeated onCleanUp, throws here instead of running on null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's mProgressBar is null, which its null checks allow for.
    target.mProgressBar = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity.
    viewFacebookLogin.setOnClickListener(null);
    viewFacebookLogin = null;
    viewGooglePlusLogin.setOnClickListener(null);
    viewGooglePlusLogin = null;
    viewLinkedInLogin.setOnClickListener(null);
    viewLinkedInLogin = null;
    viewEmailLogin.setOnClickListener(null);
    viewEmailLogin = null;
    viewSecurityNotice.setOnClickListener(null);
    viewSecurityNotice = null;
  }
}
