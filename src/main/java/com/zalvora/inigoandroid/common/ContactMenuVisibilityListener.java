/*
 * Handles one back press while this contact floating menu is registered with MainActivity. It
 * clears its own registration, recolors the card fragment's base layout, and flips the menu
 * between expanded and collapsed.
 */
package com.zalvora.inigoandroid.common;

import android.support.v4.app.FragmentActivity;

import com.zalvora.inigoandroid.UI.fab.FloatingActionsMenu;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.fragments.card.BaseCardFragment;
import com.zalvora.inigoandroid.interfaces.OnBackPressedListener;

public class ContactMenuVisibilityListener implements OnBackPressedListener {

    private final FragmentActivity mActivity;
    private final FloatingActionsMenu mContactMenu;
    private final BaseCardFragment mFragment;

    public ContactMenuVisibilityListener(FragmentActivity activity, BaseCardFragment fragment,
                                         FloatingActionsMenu contactMenu) {
        mActivity = activity;
        mFragment = fragment;
        mContactMenu = contactMenu;
    }

    @Override
    public void onBackPressed() {

        // Read before anything changes, because both the color flag and the toggle depend on the
        // state at the moment of the press; for example, an expanded menu gives
        // changeBaseLayoutColor(false) and then collapse(). The activity must be a MainActivity or
        // the cast throws ClassCastException.
        boolean isExpanded = mContactMenu.isExpanded();

        ((MainActivity) mActivity).onBackPressedContactMenuListener(null);

        mFragment.changeBaseLayoutColor(!isExpanded);

        if (isExpanded)
            mContactMenu.collapse();
        else
            mContactMenu.expand();


    }
}
