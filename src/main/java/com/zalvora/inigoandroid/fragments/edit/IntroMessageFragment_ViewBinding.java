/*
 * Binds an IntroMessageFragment to its inflated layout: each required view is found in the given
 * root and stored in the fragment's fields. The home icon and the Save text get click listeners
 * that forward to the fragment's onClick. Those two clickable views are kept here so unbind, which
 * the fragment calls from onCleanUp, can still detach their listeners after the fragment's fields
 * are set to null.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class IntroMessageFragment_ViewBinding implements Unbinder {
    private IntroMessageFragment target;
    private View view2131296594;
    private View view2131296902;

    @UiThread
    public IntroMessageFragment_ViewBinding(final IntroMessageFragment target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of another type makes these lookups throw IllegalStateException
        // naming the quoted field, so the layout must contain all nine views.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
        target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
        view2131296594 = view;
        // The debouncing listener drops rapid repeat taps, so a quick second tap on Save does not
        // send a second update.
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
        target.mTextAlias = Utils.findRequiredViewAsType(source, R.id.tv_center_intro, "field 'mTextAlias'", TextView.class);
        target.mLinkIntro = Utils.findRequiredViewAsType(source, R.id.et_link_intro, "field 'mLinkIntro'", EditText.class);
        target.mIntro = Utils.findRequiredViewAsType(source, R.id.et_introMessage, "field 'mIntro'", EditText.class);
        target.mTilAlias = Utils.findRequiredViewAsType(source, R.id.til_alias, "field 'mTilAlias'", TextInputLayout.class);
        target.mTilIntro = Utils.findRequiredViewAsType(source, R.id.til_introMessage, "field 'mTilIntro'", TextInputLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IntroMessageFragment target = this.target;
        // target is cleared first, so a repeated unbind throws here instead of calling into
        // released views.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mToolbar = null;
            target.mAppBarLayout = null;
            target.mHome = null;
            target.mSave = null;
            target.mTextAlias = null;
            target.mLinkIntro = null;
            target.mIntro = null;
            target.mTilAlias = null;
            target.mTilIntro = null;
            view2131296594.setOnClickListener(null);
            view2131296594 = null;
            view2131296902.setOnClickListener(null);
            view2131296902 = null;
        }
    }
}
