// Stand-in for the infinite view pager library, not the library: written from the app's calls.
package com.antonyt.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that wraps around with an InfinitePagerAdapter: it starts in the middle of the range,
 * and setCurrentItem(item) moves the shortest way to the page item stands for, so items 0, 1, 2,
 * 3... keep going forward and the pager can also be swiped back from the first page.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter && ((InfinitePagerAdapter) adapter).getRealCount() > 0) {
            super.setCurrentItem(((InfinitePagerAdapter) adapter).getMiddlePosition(), false);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toPosition(item), smoothScroll);
    }

    /** The position nearest to the current one that shows the same page as item. */
    private int toPosition(int item) {
        if (!(getAdapter() instanceof InfinitePagerAdapter)) return item;
        int count = ((InfinitePagerAdapter) getAdapter()).getRealCount();
        if (count == 0) return item;
        int current = getCurrentItem();
        int delta = ((item - current) % count + count) % count;
        if (delta > count / 2) delta -= count;
        return current + delta;
    }
}
