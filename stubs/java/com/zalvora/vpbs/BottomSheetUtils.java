// Stand-in for the view-pager bottom sheet library, not the library: written from the app's calls.
package com.zalvora.vpbs;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class BottomSheetUtils {

    private BottomSheetUtils() {
    }

    /**
     * Makes the bottom sheet around the pager look up its scrolling view again whenever another
     * page is selected and once the pager has come to rest on it.
     */
    public static void setupViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                relayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) relayout();
            }

            private void relayout() {
                View sheet = findBottomSheetParent(viewPager);
                if (sheet != null) sheet.requestLayout();
            }
        });
    }

    /** The nearest view around view (or view itself) that has a ViewPagerBottomSheetBehavior. */
    public static View findBottomSheetParent(View view) {
        View current = view;
        while (current != null) {
            ViewGroup.LayoutParams params = current.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof ViewPagerBottomSheetBehavior) {
                return current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /** The page that shows: the one whose left edge is nearest to the pager's scrolled left edge. */
    static View currentPage(ViewPager pager) {
        int left = pager.getScrollX() + pager.getPaddingLeft();
        View current = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((ViewPager.LayoutParams) page.getLayoutParams()).isDecor) continue;
            if (current == null || Math.abs(page.getLeft() - left) < Math.abs(current.getLeft() - left)) current = page;
        }
        return current;
    }
}
