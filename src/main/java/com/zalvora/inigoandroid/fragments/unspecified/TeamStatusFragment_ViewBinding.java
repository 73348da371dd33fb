/*
 * Assigns TeamStatusFragment's toolbar, home icon, floating button, recycler view and progress bar
 * from the inflated layout. It routes clicks on the home icon and the floating button to the
 * fragment's onClick through debouncing listeners. unbind nulls all five fields, detaches both
 * listeners and may run only once.
 */
package com.zalvora.inigoandroid.fragments.unspecified;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class TeamStatusFragment_ViewBinding implements Unbinder {
    private TeamStatusFragment target;

    /**
     * These are the two click sources, kept so that unbind can remove their listeners.
     */
    private View view2131296594;
    private View view2131296518;

    @UiThread
    public TeamStatusFragment_ViewBinding(final TeamStatusFragment target, View source) {
        this.target = target;

        View view;
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        // The home icon is both a field and a click source, so it is found once, cast to ImageView
        // for the field, and kept for listener removal.
        view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
        target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
        view2131296594 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The floating button follows the same pattern, found once and cast to
        // FloatingActionButton for the field.
        view = Utils.findRequiredView(source, R.id.fab_recycler_action, "field 'mFab' and method 'onClick'");
        target.mFab = Utils.castView(view, R.id.fab_recycler_action, "field 'mFab'", FloatingActionButton.class);
        view2131296518 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_load_data, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TeamStatusFragment target = this.target;
        // Clearing target first makes any second unbind throw instead of working on views already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
        target.mHome = null;
        target.mFab = null;
        target.mRecyclerView = null;
        target.mProgressBar = null;

        view2131296594.setOnClickListener(null);
        view2131296594 = null;
        view2131296518.setOnClickListener(null);
        view2131296518 = null;
    }
}
