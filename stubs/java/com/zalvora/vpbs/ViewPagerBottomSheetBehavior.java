// Stand-in for the view-pager bottom sheet library, not the library: written from the app's calls.
package com.zalvora.vpbs;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet that holds a ViewPager: its nested scrolling follows the scrolling view of the
 * page that shows, not the first page's. Swiping the sheet can be switched off, leaving setState
 * as the only way to move it.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private boolean mSwipeEnabled = true;

    public ViewPagerBottomSheetBehavior() {
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)
                || !(((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view has no ViewPagerBottomSheetBehavior");
        }
        return (ViewPagerBottomSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
    }

    public void setSwipeEnable(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    /**
     * The scrolling view is looked up while the views of the pages that do not show have nested
     * scrolling switched off.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        List<View> hidden = new ArrayList<>();
        ViewPager pager = findViewPager(child);
        if (pager != null) {
            View current = BottomSheetUtils.currentPage(pager);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page != current) collectNestedScrolling(page, hidden);
            }
        }
        for (View view : hidden) ViewCompat.setNestedScrollingEnabled(view, false);
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        for (View view : hidden) ViewCompat.setNestedScrollingEnabled(view, true);
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return mSwipeEnabled && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return mSwipeEnabled && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTarget, View target, int axes, int type) {
        return mSwipeEnabled && super.onStartNestedScroll(parent, child, directTarget, target, axes, type);
    }

    private static ViewPager findViewPager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findViewPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) return pager;
            }
        }
        return null;
    }

    private static void collectNestedScrolling(View view, List<View> views) {
        if (ViewCompat.isNestedScrollingEnabled(view)) views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectNestedScrolling(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
