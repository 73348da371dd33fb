/*
 * Sets the fragment's mRecyclerView from the inflated view in the constructor and nulls it again
 * in unbind; unbind may be called only once.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

/**
 * Binds recycler_view to RemindersFragment.mRecyclerView and clears it in unbind.
 */
public class RemindersFragment_ViewBinding implements Unbinder {
  private RemindersFragment target;

  @UiThread
  public RemindersFragment_ViewBinding(RemindersFragment target, View source) {
    this.target = target;

    // Throws when recycler_view is missing from source or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.mRecyclerView = null;
  }
}
