/*
 * Adds paging on scroll to a RecyclerView adapter. Each setLoadMoreScrollListener overload
 * attaches a scroll listener that compares the total item count with the visible and first-visible
 * positions. When the end is near, it calls onLoadMore once and sets isLoading, which blocks
 * further calls until the owner calls setMoreLoading(false). The two overloads differ only in the
 * layout manager type they query, and they share the listener, the counters and the loading flag.
 */
package com.zalvora.inigoandroid.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalvora.inigoandroid.interfaces.OnLoadMoreListener;
import com.zalvora.inlineheader.LayoutManager;

public abstract class BaseLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ContactsAdapter.class.getSimpleName();

    private OnLoadMoreListener mOnLoadMoreListener;

    private LinearLayoutManager mLinearLayoutManager;
    private LayoutManager mLayoutManager;

    /**
     * How many items from the end may remain before loading starts.
     */
    private int visibleThreshold = 1;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Set true right after onLoadMore fires; the caller must reset it with setMoreLoading(false)
     * once the new page is in.
     */
    private boolean isLoading = false;

    public void setMoreLoading(boolean isMoreLoading) {
        this.isLoading = isMoreLoading;
    }

    /**
     * Each call adds another scroll listener and never removes earlier ones, which keep reading
     * the same fields.
     */
    public void setLoadMoreScrollListener(final OnLoadMoreListener listener,
                                          final RecyclerView recyclerView,
                                          final LinearLayoutManager layoutManager) {
        mLinearLayoutManager = layoutManager;
        mOnLoadMoreListener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The number of attached child views stands in for the number of visible items.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                // Example: with total 20, visible 5 and first visible 14, 15 is at most 15, so it
                // fires; with first visible 13, 15 is not at most 14, so it does not.
                if (!isLoading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached.
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    public void setLoadMoreScrollListener(final OnLoadMoreListener listener,
                                          final RecyclerView recyclerView,
                                          final LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mOnLoadMoreListener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Same check as the LinearLayoutManager overload, but using the inline-header
                // LayoutManager.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                // A NullPointerException while reading positions skips this scroll event silently,
                // without firing or changing isLoading.
                try {
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    if (!isLoading && (totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {
                        // End has been reached.
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        isLoading = true;
                    }
                } catch (NullPointerException e) {
                }
            }
        });
    }

}
