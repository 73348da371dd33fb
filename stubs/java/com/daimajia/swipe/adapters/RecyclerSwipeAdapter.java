// Stand-in for the daimajia swipe library, not the library: written from the app's calls.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

/**
 * A recycler adapter whose rows hold a SwipeLayout; subclasses bind each row through mItemManger.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    /** The id of the row's SwipeLayout at position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }
}
