package com.zalvora.inigoandroid.abstracts;

import android.support.design.widget.TabLayout;

/**
 * A tab listener that reacts only to selection; unselect and reselect do nothing.
 */
public abstract class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
