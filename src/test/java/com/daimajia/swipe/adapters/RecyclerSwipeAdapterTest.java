package com.daimajia.swipe.adapters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerSwipeAdapterTest {

    private static final int SWIPE_ID = 42;

    private static class Rows extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return SWIPE_ID;
        }
    }

    private static SwipeLayout row() {
        FrameLayout item = new FrameLayout(RuntimeEnvironment.getApplication());
        SwipeLayout swipe = new SwipeLayout(item.getContext());
        swipe.setId(SWIPE_ID);
        swipe.addView(new View(item.getContext()));
        swipe.addView(new View(item.getContext()));
        item.addView(swipe);
        return swipe;
    }

    @Test
    public void openingOneRowClosesTheOthersAndCloseAllClosesEvery() {
        Rows adapter = new Rows();
        SwipeLayout[] rows = {row(), row(), row()};
        for (int i = 0; i < rows.length; i++) adapter.mItemManger.bindView((View) rows[i].getParent(), i);

        adapter.openItem(1);
        assertTrue(rows[1].isOpen());
        assertFalse(rows[0].isOpen());

        rows[2].open();
        assertTrue(rows[2].isOpen());
        assertFalse(rows[1].isOpen());

        adapter.closeAllItems();
        for (SwipeLayout row : rows) assertFalse(row.isOpen());
    }

    @Test
    public void recycledViewShowsTheStateOfItsNewPosition() {
        Rows adapter = new Rows();
        SwipeLayout row = row();
        adapter.mItemManger.bindView((View) row.getParent(), 0);
        adapter.openItem(0);
        adapter.mItemManger.bindView((View) row.getParent(), 2);
        assertFalse(row.isOpen());
        adapter.mItemManger.bindView((View) row.getParent(), 0);
        assertTrue(row.isOpen());
    }
}
