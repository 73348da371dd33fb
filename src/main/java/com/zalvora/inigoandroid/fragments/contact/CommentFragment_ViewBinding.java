/*
 * Connects CommentFragment's annotated fields to views in its inflated layout and routes clicks on
 * the home icon and send button to its onClick. Every lookup is required, so a missing id or wrong
 * view type fails here during binding rather than later. unbind reverses this once: it nulls the
 * fields, detaches both click listeners and throws if called again.
 */
package com.zalvora.inigoandroid.fragments.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class CommentFragment_ViewBinding implements Unbinder {
    private CommentFragment target;

    /**
     * Views that carry click listeners are kept so unbind can remove those listeners.
     */
    private View view2131296594;
    private View view2131296336;

    @UiThread
    public CommentFragment_ViewBinding(final CommentFragment target, View source) {
        this.target = target;

        View view;
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        // The home view is both a field and a click target, so it is fetched once, cast for the
        // field, and reused for the listener.
        view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
        target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
        view2131296594 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has moved past
        // the current one, so a rapid double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatar'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_position_persona, "field 'mDescription'", TextView.class);
        target.mNewComment = Utils.findRequiredViewAsType(source, R.id.ed_add_comment, "field 'mNewComment'", EditText.class);
        target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.base_layout, "field 'mBaseLayout'", NestedScrollView.class);
        // The send button has no field, only a click handler, so it is looked up without a cast.
        view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
        view2131296336 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        CommentFragment target = this.target;
        // target serves as the bound flag and is nulled first, so a repeated call throws instead
        // of touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
        target.mAppBarLayout = null;
        target.mHome = null;
        target.mRecyclerView = null;
        target.mAvatar = null;
        target.mName = null;
        target.mDescription = null;
        target.mNewComment = null;
        target.mBaseLayout = null;

        view2131296594.setOnClickListener(null);
        view2131296594 = null;
        view2131296336.setOnClickListener(null);
        view2131296336 = null;
    }
}
