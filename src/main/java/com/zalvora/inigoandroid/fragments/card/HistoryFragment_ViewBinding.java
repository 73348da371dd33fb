/*
 * Looks up the four view fields of HistoryFragment by id in the inflated layout and clears them
 * again on unbind. ButterKnife.bind in onViewCreated returns this object as the Unbinder, and
 * onCleanUp calls unbind on it.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  @UiThread
  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    // Each lookup requires the view with that id and type, and the field name is used in the error
    // message when one is missing.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBarLoad = Utils.findRequiredViewAsType(source, R.id.pb_load_data, "field 'mProgressBarLoad'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.tv_recycler_empty_elems, "field 'mEmptyRecyclerView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what the fragment's null checks rely on after cleanup.
    target.mRecyclerView = null;
    target.mProgressBarLoad = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyRecyclerView = null;
  }
}
