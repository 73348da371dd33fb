/*
 * Builds tab strips for fragments. initViewPager gives the pager its adapter, then initTabLayout
 * links a TabLayout to that pager and replaces each tab's content with a view from the adapter.
 * The two initTab overloads fill the tabs already in a TabLayout from a TypedArray of string
 * resources, optionally with per-tab backgrounds. They then mark one tab selected and call
 * select() on it after the listener has been registered.
 */
package com.zalvora.inigoandroid.fragments.base;

import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.OnTabSelectedListener;
import com.zalvora.inigoandroid.adapters.BasePagerAdapter;
import com.zalvora.inigoandroid.adapters.NonSwipeableViewPager;

public abstract class BaseTabFragment extends BaseGoogleApiFragment {
    protected void initViewPager(@Nullable TabLayout.OnTabSelectedListener onTabSelectedListener,
                                 @NonNull NonSwipeableViewPager viewPager, @NonNull BasePagerAdapter pagerAdapter,
                                 @Nullable TabLayout tabLayout, @ColorInt int selectedIndicatorColor) {

        // set pager data
        viewPager.setAdapter(pagerAdapter);

        // set tab
        initTabLayout(onTabSelectedListener, viewPager, pagerAdapter, tabLayout, selectedIndicatorColor);
    }

    protected void initTabLayout(@Nullable TabLayout.OnTabSelectedListener onTabSelectedListener,
                                 @NonNull NonSwipeableViewPager viewPager, @NonNull BasePagerAdapter pagerAdapter,
                                 @Nullable TabLayout tabLayout, @ColorInt int selectedIndicatorColor) {

        // set tab-layout
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(selectedIndicatorColor);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // This rebuilds the tab list from the pager, so custom views are set afterwards; views
            // set earlier would be lost.
            tabLayout.setupWithViewPager(viewPager);

            if (onTabSelectedListener != null) {
                tabLayout.addOnTabSelectedListener(onTabSelectedListener);
            }
            // set tab's view with pager adapter
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // The loop bound comes from the TabLayout, so the pager adapter must return a view
                // for every page index.
                View tabView = pagerAdapter.getTabView(i);

                // on select first page
                if (i == 0) {
                    // Marks only the first tab's view as selected, so its selected-state styling
                    // shows before the user picks a tab.
                    tabView.setSelected(true);
                }

                tabLayout.getTabAt(i).setCustomView(tabView);
            }
        }
    }

    public void initTab(TabLayout tabTab, OnTabSelectedListener tabListener, TypedArray tabs, Integer selectedTabZone) {
        // The indicator uses the unselected text colour, so the selected tab is distinguished
        // mainly by its text colour state.
        tabTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this.getContext(), R.color.tab_share_text_color_unselected));
        tabTab.setTabGravity(TabLayout.GRAVITY_FILL);
        // The TypedArray must not be longer than the existing tab count, because getTabAt would
        // return null and setCustomView would fail. selectedTabZone must be non-null, since the ==
        // comparison unboxes it.
        for (int position = 0; position < tabs.length(); ++position) {
            View tabView = this.getTabView(position, tabs);
            if (position == selectedTabZone) {
                tabView.setSelected(true);
            }

            tabTab.getTabAt(position).setCustomView(tabView);
        }
        tabTab.addOnTabSelectedListener(tabListener);
        // The >= check lets selectedTabZone equal the tab count. With 3 tabs and zone 3,
        // getTabAt(3) returns null and the null check skips select(). Out-of-range indexes are
        // handled the same way.
        if (tabTab.getTabCount() >= selectedTabZone) {
            TabLayout.Tab tab = tabTab.getTabAt(selectedTabZone);
            if (tab != null) {
                tab.select();
            }
        }
    }

    public void initTab(TabLayout tabTab, OnTabSelectedListener tabListener, TypedArray tabs, TypedArray backgrounds, Integer selectedTabZone) {
        // Colour 0 is fully transparent, which hides the indicator; the per-tab backgrounds show
        // the selection instead.
        tabTab.setSelectedTabIndicatorColor(0);
        tabTab.setTabGravity(TabLayout.GRAVITY_FILL);

        for (int position = 0; position < tabs.length(); ++position) {
            View tabView = this.getTabView(position, tabs, backgrounds);
            if (position == selectedTabZone) {
                tabView.setSelected(true);
            }

            tabTab.getTabAt(position).setCustomView(tabView);
        }

        tabTab.addOnTabSelectedListener(tabListener);
        if (tabTab.getTabCount() >= selectedTabZone) {
            TabLayout.Tab tab = tabTab.getTabAt(selectedTabZone);
            if (tab != null) {
                tab.select();
            }
        }
    }

    private View getTabView(int position, TypedArray tabs) {
        // Inflating with a null parent drops the layout root's own parameters, so the next line
        // sets both dimensions to -1 (MATCH_PARENT) to fill the tab.
        TextView tab = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.layout_share_tab_text, null);
        tab.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        // The text colour is a colour state list, so it follows the selected state set by initTab.
        // API 23 and later use the theme-aware overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tab.setTextColor(getResources().getColorStateList(R.color.tab_share_textcolor, this.getContext().getTheme()));
        } else {
            tab.setTextColor(getResources().getColorStateList(R.color.tab_share_textcolor));
        }
        // Every entry must be a string resource; for anything else, getResourceId returns -1 and
        // setText cannot resolve it.
        tab.setText(tabs.getResourceId(position, -1));
        return tab;
    }

    private View getTabView(int position, TypedArray tabs, TypedArray backgrounds) {
        TextView tab = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.layout_tab_text, null);
        tab.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tab.setTextColor(getResources().getColorStateList(R.color.tab_textcolor, this.getContext().getTheme()));
        } else {
            tab.setTextColor(getResources().getColorStateList(R.color.tab_textcolor));
        }
        tab.setText(tabs.getResourceId(position, -1));
        // The backgrounds array must hold a drawable resource at every position the tabs array
        // has.
        tab.setBackgroundResource(backgrounds.getResourceId(position, -1));
        return tab;
    }
}
