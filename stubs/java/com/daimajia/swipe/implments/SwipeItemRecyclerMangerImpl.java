// Stand-in for the daimajia swipe library, not the library: written from the app's calls.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps which row of a recycler adapter is open, at most one at a time, across recycled views.
 */
public class SwipeItemRecyclerMangerImpl {

    private static final int NONE = -1;

    private final RecyclerSwipeAdapter<?> mAdapter;
    private final Map<SwipeLayout, Integer> mBound = new WeakHashMap<>();
    private int mOpenPosition = NONE;

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        mAdapter = adapter;
    }

    /**
     * Ties the row's swipe layout to position and shows it open or closed as recorded; a row the
     * user opens closes the others.
     */
    public void bindView(View view, final int position) {
        SwipeLayout layout = view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        mBound.put(layout, position);
        layout.setOnOpenChangeListener(null);
        layout.setOpen(position == mOpenPosition, false);
        layout.setOnOpenChangeListener(new SwipeLayout.OnOpenChangeListener() {
            @Override
            public void onOpenChanged(SwipeLayout changed, boolean open) {
                if (open) {
                    mOpenPosition = position;
                    closeOthers(changed);
                } else if (mOpenPosition == position) {
                    mOpenPosition = NONE;
                }
            }
        });
    }

    /** Records position as the open row and rebinds every row, so the open one follows the data. */
    public void openItem(int position) {
        mOpenPosition = position;
        mAdapter.notifyDataSetChanged();
    }

    public void closeAllItems() {
        mOpenPosition = NONE;
        closeOthers(null);
    }

    private void closeOthers(SwipeLayout keep) {
        for (SwipeLayout layout : mBound.keySet().toArray(new SwipeLayout[0])) {
            if (layout != keep && mBound.get(layout) != mOpenPosition && layout.isOpen()) layout.close();
        }
    }
}
