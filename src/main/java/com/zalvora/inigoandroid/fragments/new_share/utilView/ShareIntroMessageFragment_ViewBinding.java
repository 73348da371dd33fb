/*
 * Binds the views of ShareIntroMessageFragment's layout to its fields and routes clicks on the
 * home icon and the action text to its onClick. The constructor looks up each required view in the
 * source view and casts it to the field's type. It keeps the two clickable views so that unbind
 * can detach their listeners. unbind nulls every bound field and listener, and may run only once
 * per binding.
 */
package com.zalvora.inigoandroid.fragments.new_share.utilView;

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

public class ShareIntroMessageFragment_ViewBinding implements Unbinder
{
    /**
     * Set by the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    private ShareIntroMessageFragment target;

    /**
     * Held only so that unbind can remove this view's click listener.
     */
    private View homeView;
    private View saveView;

    @UiThread
    public ShareIntroMessageFragment_ViewBinding(final ShareIntroMessageFragment target, View source)
    {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
                Toolbar.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'",
                AppBarLayout.class);
        View view;
        // findRequiredView throws, naming the field and method, when the id is missing from the
        // layout, so a layout change fails at bind time and not at first use.
        view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
        target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
        homeView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a fast
        // double tap does not run onClick, and its onBackPressed, twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_action_card, "field 'mSave' and method 'onClick'");
        target.mSave = Utils.castView(view, R.id.tv_action_card, "field 'mSave'", TextView.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        target.mTextAlias = Utils.findRequiredViewAsType(source, R.id.tv_center_intro, "field 'mTextAlias'",
                TextView.class);
        target.mIntroMessage = Utils.findRequiredViewAsType(source, R.id.et_introMessage, "field 'mIntroMessage'",
                EditText.class);
        target.mTilHeader = Utils.findRequiredViewAsType(source, R.id.til_introMessage, "field 'mTilHeader'",
                TextInputLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ShareIntroMessageFragment target = this.target;
        // A second unbind call throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mAppBarLayout = null;
        target.mHome = null;
        target.mSave = null;
        target.mTextAlias = null;
        target.mIntroMessage = null;
        target.mTilHeader = null;

        // Removing the listeners drops the reference to the fragment that each anonymous listener
        // holds.
        homeView.setOnClickListener(null);
        homeView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
