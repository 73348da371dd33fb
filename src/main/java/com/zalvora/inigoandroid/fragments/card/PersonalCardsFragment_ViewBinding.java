/*
 * Binds the fragment's recycler view and add button from the inflated view and sends button taps
 * to onClick through a debouncing listener; unbind reverses this and throws if called a second
 * time.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class PersonalCardsFragment_ViewBinding implements Unbinder {
  private PersonalCardsFragment target;

  /**
   * Holds the button view so unbind can remove its click listener after the fragment's fields are
   * nulled.
   */
  private View view2131296518;

  @UiThread
  public PersonalCardsFragment_ViewBinding(final PersonalCardsFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fab_recycler_action, "field 'mFab' and method 'onClick'");
    target.mFab = Utils.castView(view, R.id.fab_recycler_action, "field 'mFab'", FloatingActionButton.class);
    view2131296518 = view;
    // The debouncing listener suppresses repeat clicks that arrive in quick succession before
    // passing a click on.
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
    PersonalCardsFragment target = this.target;
    // A second unbind throws instead of acting on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFab = null;

    view2131296518.setOnClickListener(null);
    view2131296518 = null;
  }
}
