/*
 * Back press handler for the search bar. It asks the UiSearch listener to hide the search layout
 * and then clears its registration on MainActivity. Unlike the drawer and panel handlers, it never
 * forwards the press to the activity.
 */
package com.zalvora.inigoandroid.common;

import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.interfaces.OnBackPressedListener;
import com.zalvora.inigoandroid.interfaces.UiSearch;

public class SearchVisibilityListener implements OnBackPressedListener {

    private final RelativeLayout mSearchLayout;
    private final FragmentActivity mActivity;
    private final UiSearch mListener;

    public SearchVisibilityListener(FragmentActivity activity, RelativeLayout searchLayout, UiSearch listener) {
        this.mSearchLayout = searchLayout;
        this.mActivity = activity;
        this.mListener = listener;
    }

    @Override
    public void onBackPressed() {

        // Hiding comes before unregistering; the activity must be a MainActivity or the cast
        // throws ClassCastException.
        mListener.hideSearch(mSearchLayout);

        ((MainActivity) mActivity).onBackPressedSearchListener(null);

    }
}
