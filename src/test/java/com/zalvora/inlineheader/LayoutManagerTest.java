package com.zalvora.inlineheader;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutManagerTest {

    /** 20 rows of 50 px; rows 0 and 10 are section headers shown with headerDisplay. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int mHeaderDisplay;

        Rows(int headerDisplay) {
            mHeaderDisplay = headerDisplay;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GridInlineManager.LayoutParams lp = GridInlineManager.LayoutParams.from(holder.itemView.getLayoutParams());
            if (position % 10 == 0) lp.headerDisplay = mHeaderDisplay;
            lp.setSlm(LinearLayoutManager.ID);
            lp.setFirstPosition(position - position % 10);
            holder.itemView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            return 20;
        }
    }

    private static RecyclerView list(int headerDisplay) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LayoutManager(list.getContext()));
        list.setAdapter(new Rows(headerDisplay));
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 300);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void inlineHeadersStackWithTheItemsAndTheListScrolls() {
        RecyclerView list = list(17);
        LayoutManager manager = (LayoutManager) list.getLayoutManager();
        assertEquals(6, list.getChildCount());
        assertEquals(0, manager.findFirstVisibleItemPosition());
        assertEquals(250, row(list, 5).getTop());

        list.scrollBy(0, 120);
        assertEquals(2, manager.findFirstVisibleItemPosition());
        assertEquals(-20, row(list, 2).getTop());

        list.scrollBy(0, 10000);
        assertEquals(300, row(list, 19).getBottom());
        assertEquals(14, manager.findFirstVisibleItemPosition());

        list.scrollBy(0, -10000);
        assertEquals(0, row(list, 0).getTop());
    }

    @Test
    public void overlayHeaderSharesTheRowOfItsFirstItem() {
        RecyclerView list = list(26);
        assertEquals(0, row(list, 0).getTop());
        assertEquals(0, row(list, 1).getTop());
        assertEquals(50, row(list, 2).getTop());
    }
}
