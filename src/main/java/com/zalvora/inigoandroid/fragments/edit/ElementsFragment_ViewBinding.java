/*
 * Wires an ElementsFragment to its inflated layout: the constructor looks up each required view in
 * the given root and stores it in the fragment's fields. It also gives the home icon, the action
 * text and the floating button click listeners that forward to the fragment's onClick. The three
 * clickable views are also kept here so unbind can detach their listeners later. The constructor
 * must run on the UI thread after the layout is inflated, and unbind must be called only once,
 * when the views go away.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class ElementsFragment_ViewBinding implements Unbinder {
    private ElementsFragment target;
    /**
     * Each of these holds one clickable view, so unbind can still reach it to clear its listener
     * after it has set the fragment's own field to null.
     */
    private View view2131296594;
    private View view2131296902;
    private View view2131296518;

    @UiThread
    public ElementsFragment_ViewBinding(final ElementsFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an IllegalStateException naming the quoted field when the id
        // is absent from source, so a layout missing any of these views cannot be bound.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
        target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
        view2131296594 = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so one
        // quick burst of taps reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_action_card, "field 'mSave' and method 'onClick'");
        target.mSave = Utils.castView(view, R.id.tv_action_card, "field 'mSave'", TextView.class);
        view2131296902 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.tv_recycler_empty_elems, "field 'mEmptyRecyclerView'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mPhantomContainer = Utils.findRequiredViewAsType(source, R.id.ll_phantom_container, "field 'mPhantomContainer'", LinearLayout.class);
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.base_layout, "field 'mNestedScrollView'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.fab_recycler_action, "field 'mFab' and method 'onClick'");
        target.mFab = Utils.castView(view, R.id.fab_recycler_action, "field 'mFab'", FloatingActionButton.class);
        view2131296518 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ElementsFragment target = this.target;
        // Because target is cleared first, a second unbind call hits this exception instead of
        // touching views whose fields are already null.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mToolbar = null;
            target.mAppBarLayout = null;
            target.mHome = null;
            target.mSave = null;
            target.mEmptyRecyclerView = null;
            target.mRecyclerView = null;
            target.mPhantomContainer = null;
            target.mNestedScrollView = null;
            target.mFab = null;
            view2131296594.setOnClickListener(null);
            view2131296594 = null;
            view2131296902.setOnClickListener(null);
            view2131296902 = null;
            view2131296518.setOnClickListener(null);
            view2131296518 = null;
        }
    }
}
