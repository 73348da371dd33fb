/*
 * Callback asking the implementer to load the next batch of items.
 */
package com.zalvora.inigoandroid.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
