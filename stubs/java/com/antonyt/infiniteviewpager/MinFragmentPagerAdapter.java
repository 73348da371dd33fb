// Stand-in for the infinite view pager library, not the library: written from the app's calls.
package com.antonyt.infiniteviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Repeats the pages of a fragment adapter until there are at least MIN_COUNT, each copy with its
 * own fragment, so that a wrapping pager never needs one fragment in two places at once.
 */
public class MinFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final int MIN_COUNT = 4;

    private FragmentPagerAdapter mAdapter;

    public MinFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int real = mAdapter == null ? 0 : mAdapter.getCount();
        if (real == 0 || real >= MIN_COUNT) return real;
        return real * ((MIN_COUNT + real - 1) / real);
    }

    @Override
    public Fragment getItem(int position) {
        return mAdapter.getItem(position % mAdapter.getCount());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mAdapter.getPageTitle(position % mAdapter.getCount());
    }
}
