/*
 * Abstract base that combines FragmentPagerAdapter paging with the UiTab contract, so subclasses
 * supply both pages and tab views.
 */
package com.zalvora.inigoandroid.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvora.inigoandroid.interfaces.UiTab;

public abstract class BasePagerAdapter extends FragmentPagerAdapter implements UiTab {

    BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
