/*
 * Connects a ContactsFragment to its layout by finding the recycler_view and pb_load_data views
 * and storing them in the fragment's two fields. unbind nulls both fields. It can run only once
 * per binding object, because it clears the target and throws if called again.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  @UiThread
  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    this.target = target;

    // The lookup fails with an error naming the field if the id is missing or the view is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBarLoad = Utils.findRequiredViewAsType(source, R.id.pb_load_data, "field 'mProgressBarLoad'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBarLoad = null;
  }
}
