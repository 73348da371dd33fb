package com.zalvora.vpbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerBottomSheetBehaviorTest {

    @Test
    public void sheetAroundThePagerExpandsAndCollapsesOnRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout root = new CoordinatorLayout(activity);
        FrameLayout sheet = new FrameLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new FrameLayout(container.getContext());
                container.addView(page);
                return page;
            }
        });
        sheet.addView(pager);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);
        ViewPagerBottomSheetBehavior<View> behavior = new ViewPagerBottomSheetBehavior<>();
        behavior.setPeekHeight(100);
        lp.setBehavior(behavior);
        root.addView(sheet, lp);
        activity.setContentView(root);

        BottomSheetUtils.setupViewPager(pager);
        ViewPagerBottomSheetBehavior<View> found = ViewPagerBottomSheetBehavior.from(BottomSheetUtils.findBottomSheetParent(pager));
        assertSame(behavior, found);
        final List<Integer> states = new ArrayList<>();
        found.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                states.add(newState);
            }

            @Override
            public void onSlide(View view, float slideOffset) {
            }
        });
        found.setSwipeEnable(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewPagerBottomSheetBehavior.STATE_COLLAPSED, found.getState());
        assertEquals(root.getHeight() - 100, sheet.getTop());

        found.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ViewPagerBottomSheetBehavior.STATE_EXPANDED, found.getState());
        assertEquals(root.getHeight() - 400, sheet.getTop());
        assertEquals("[2, 3]", states.toString());
    }
}
