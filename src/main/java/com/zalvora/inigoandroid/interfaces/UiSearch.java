/*
 * Contract for a search UI: set it up, run a query string, and hide it using a view.
 */
package com.zalvora.inigoandroid.interfaces;

import android.view.View;

@SuppressWarnings("unused")
public interface UiSearch {
    void startSearch(String s);
    void hideSearch(View view);
    void initSearch();
}
