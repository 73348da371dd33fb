/*
 * Back press handler for the main pager. It unregisters itself from MainActivity, then either
 * hands the press to the activity when page 0 is showing or scrolls the pager back to page 0.
 */
package com.zalvora.inigoandroid.common;

import android.support.v4.app.FragmentActivity;

import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.adapters.NonSwipeableViewPager;
import com.zalvora.inigoandroid.interfaces.OnBackPressedListener;

public class DrawerVisibilityListener implements OnBackPressedListener {

    private final FragmentActivity mActivity;
    private final NonSwipeableViewPager mPager;

    public DrawerVisibilityListener(FragmentActivity activity, NonSwipeableViewPager pager) {
        mActivity = activity;
        mPager = pager;
    }

    @Override
    public void onBackPressed() {

        int tab = mPager.getCurrentItem();

        ((MainActivity) mActivity).onBackPressedPagerListener(null);
        // On any other page the press is consumed there: page 0 is set with smooth scrolling by a
        // runnable posted on the pager with a 100 ms delay. The activity must be a MainActivity or
        // the cast above throws.
        if(tab == 0){
            mActivity.onBackPressed();
        }else {

            mPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPager.setCurrentItem(0, true);
                }
            }, 100);
        }
    }
}
