/*
 * Binds SplashActivity's three views with ButterKnife: the constructor finds each required view by
 * id under the given root and writes it straight into the activity's fields, failing if a view is
 * missing or of the wrong type. unbind nulls those fields and the target, so it can run only once.
 */
package com.zalvora.inigoandroid.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.MediaPlayerView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView for the ids to
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mProgressBarBase = Utils.findRequiredViewAsType(source, R.id.ll_progress_base, "field 'mProgressBarBase'", LinearLayout.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.vv_cover, "field 'mCoverView'", MediaPlayerView.class);
    target.mProgressMessage = Utils.findRequiredViewAsType(source, R.id.tv_message_progress, "field 'mProgressMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Target is cleared before the fields, so a repeated unbind hits this check instead of
    // touching a detached activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBarBase = null;
    target.mCoverView = null;
    target.mProgressMessage = null;
  }
}
