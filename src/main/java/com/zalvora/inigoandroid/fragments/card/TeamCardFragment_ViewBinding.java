/*
 * Looks up the fragment's container and list views in the inflated layout once, when the binding
 * is built, and writes them into the fragment's fields. unbind undoes this and may run only once.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

/**
 * Binds fl_recycler_container and recycler_view to TeamCardFragment and clears them in unbind.
 */
public class TeamCardFragment_ViewBinding implements Unbinder {
  private TeamCardFragment target;

  @UiThread
  public TeamCardFragment_ViewBinding(TeamCardFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, and the quoted description
    // names the field in the error.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.fl_recycler_container, "field 'mContainer'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamCardFragment target = this.target;
    // target is cleared before the fields, so a second unbind finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mRecyclerView = null;
  }
}
