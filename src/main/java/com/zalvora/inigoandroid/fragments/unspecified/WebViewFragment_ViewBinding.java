/*
 * Looks up the WebViewFragment's web view, media cover and progress container in the given layout
 * and assigns them to its fields; unbind nulls them again. No listeners are set, so unbinding only
 * clears references.
 */
package com.zalvora.inigoandroid.fragments.unspecified;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.MediaPlayerView;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout lacking any of these ids fails at bind time.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.vv_cover, "field 'mCoverView'", MediaPlayerView.class);
    target.mProgressBase = Utils.findRequiredViewAsType(source, R.id.ll_progress_base, "field 'mProgressBase'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    // A second unbind fails here because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mCoverView = null;
    target.mProgressBase = null;
  }
}
