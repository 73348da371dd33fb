/*
 * Adds infinite-scroll support to swipeable RecyclerView adapters. A scroll listener compares the
 * item count with the first visible position and calls OnLoadMoreListener.onLoadMore when the list
 * nears its end. Two overloads install the same check, one for the platform LinearLayoutManager
 * and one for the inline-header LayoutManager. Both overloads write the same counters, loading
 * flag and listener field. After each trigger the flag stays set until the caller reports
 * completion through setMoreLoading(false).
 */
package com.zalvora.inigoandroid.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.zalvora.inigoandroid.interfaces.OnLoadMoreListener;
import com.zalvora.inlineheader.LayoutManager;

public abstract class BaseSwipeLoadMoreAdapter extends RecyclerSwipeAdapter<HistorysAdapter.CardViewHolder> {

    private static final String TAG = ContactsAdapter.class.getSimpleName();
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    /**
     * Guards against repeated triggers while a page is loading. It is set by the scroll listeners
     * and cleared only through setMoreLoading.
     */
    private boolean isLoading = false;
    private int visibleThreshold = 1;
    private OnLoadMoreListener mOnLoadMoreListener;
    private LayoutManager mLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;

    public void setMoreLoading(boolean loading) {
        isLoading = loading;
    }

    public void setLoadMoreScrollListener(OnLoadMoreListener onLoadMoreListener, RecyclerView recyclerView,
                                          LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
        mOnLoadMoreListener = onLoadMoreListener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                // Fires when the unseen items below the first visible one are within the
                // threshold. For example, with total 20, visible 5 and first 14, 20 - 5 = 15 <= 14
                // + 1, so a load starts.
                if (!isLoading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {

                    if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore();
                    // The flag is set even when there is no listener, so no further load is
                    // requested until setMoreLoading(false) is called.
                    isLoading = true;
                }
            }
        });
    }

    public void setLoadMoreScrollListener(OnLoadMoreListener onLoadMoreListener, RecyclerView recyclerView,
                                          LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mOnLoadMoreListener = onLoadMoreListener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();

                // A NullPointerException from the inline-header manager skips the check for this
                // scroll event only.
                try {
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoading && (totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {

                        if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore();
                        isLoading = true;
                    }
                } catch (NullPointerException e) {

                }
            }
        });
    }
}
