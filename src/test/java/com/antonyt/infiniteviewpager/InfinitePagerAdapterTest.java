package com.antonyt.infiniteviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfinitePagerAdapterTest {

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText("page " + getArguments().getInt("page"));
            return text;
        }
    }

    @Test
    public void pagesWrapAroundInBothDirections() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfiniteViewPager pager = new InfiniteViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        MinFragmentPagerAdapter min = new MinFragmentPagerAdapter(activity.getSupportFragmentManager());
        min.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Page page = new Page();
                Bundle args = new Bundle();
                args.putInt("page", position);
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        pager.setAdapter(new InfinitePagerAdapter(min));
        int start = pager.getCurrentItem();
        assertTrue(start > 1000 && start % 3 == 0);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("page 0", shownText(pager));

        // One back from the first page is the last page.
        pager.setCurrentItem(start - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("page 2", shownText(pager));

        // Items 0, 1, 2, 3, 4 keep moving forward: item 3 is page 0 again, one step further on.
        for (int item = 0; item <= 4; item++) pager.setCurrentItem(item, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(start + 4, pager.getCurrentItem());
        assertEquals("page 1", shownText(pager));
    }

    private static String shownText(InfiniteViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return ((TextView) page).getText().toString();
        }
        return null;
    }
}
