/*
 * Back press handler for a bottom-sheet panel. It unregisters itself from MainActivity, then
 * either forwards the press to the activity or moves the panel to state 4 and re-enables the
 * drawer.
 */
package com.zalvora.inigoandroid.common;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.interfaces.DrawerController;
import com.zalvora.inigoandroid.interfaces.OnBackPressedListener;
import com.zalvora.vpbs.ViewPagerBottomSheetBehavior;

public class PanelVisibilityListener implements OnBackPressedListener {

    private final FragmentActivity mActivity;
    private final ViewPagerBottomSheetBehavior<View> mBehavior;

    public PanelVisibilityListener(FragmentActivity activity, ViewPagerBottomSheetBehavior<View> behavior) {
        this.mActivity = activity;
        this.mBehavior = behavior;
    }

    @Override
    public void onBackPressed() {

        // Captured before the listener is cleared. The activity must be both a MainActivity and a
        // DrawerController, otherwise the casts throw ClassCastException.
        int state = mBehavior.getState();

        ((MainActivity) mActivity).onBackPressedPanelListener(null);

        // states 2 and 4: pass back press on, otherwise set the panel to state 4
        if (state == 2 || state == 4) {
            mActivity.onBackPressed();
        } else {
            mBehavior.setState(4);
            ((DrawerController) mActivity).setDrawerEnabled(true);
        }
    }
}
