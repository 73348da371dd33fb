/*
 * Connects NewCardFragment's annotated fields to views in its inflated layout and sends clicks on
 * the action button to onClick. The constructor looks up each view by id, and ButterKnife throws
 * if a required view is missing or has the wrong type. unbind clears every field and the click
 * listener. The target reference shows whether this binding is still active.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class NewCardFragment_ViewBinding implements Unbinder {
    private NewCardFragment target;

    /**
     * Kept so unbind can remove the click listener after the fragment's field has been cleared.
     */
    private View actionNextView;

    @UiThread
    public NewCardFragment_ViewBinding(final NewCardFragment target, View source) {
        this.target = target;

        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.cl_base_view, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_new_card, "field 'mScrollView'", ScrollView.class);
        target.mCardName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mCardName'", EditText.class);
        target.mFullName = Utils.findRequiredViewAsType(source, R.id.et_full_name, "field 'mFullName'", EditText.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'mDescription'", EditText.class);
        // The action button is looked up once as a plain View so it can fill mActionNext and also
        // carry the click listener.
        View view = Utils.findRequiredView(source, R.id.tv_action_card, "field 'mActionNext' and method 'onClick'");
        target.mActionNext = Utils.castView(view, R.id.tv_action_card, "field 'mActionNext'", TextView.class);
        actionNextView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not move
        // the form two steps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mEnterThe = Utils.findRequiredViewAsType(source, R.id.tv_enter_the_name, "field 'mEnterThe'", TextView.class);
        target.mArrowChose = Utils.findRequiredViewAsType(source, R.id.iv_arrow_chose, "field 'mArrowChose'", ImageView.class);
        target.mAnimatedBaseLayout = Utils.findRequiredViewAsType(source, R.id.animatedBaseLayout, "field 'mAnimatedBaseLayout'", RelativeLayout.class);
        target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mBaseLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling target first makes a second unbind throw instead of clearing everything twice.
        NewCardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoordinatorLayout = null;
        target.mScrollView = null;
        target.mCardName = null;
        target.mFullName = null;
        target.mDescription = null;
        target.mActionNext = null;
        target.mEnterThe = null;
        target.mArrowChose = null;
        target.mAnimatedBaseLayout = null;
        target.mBaseLayout = null;

        // Removing the listener drops the inner class's reference to the fragment.
        actionNextView.setOnClickListener(null);
        actionNextView = null;
    }
}
