package com.zalvora.inigoandroid.UI.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.zalvora.inigoandroid.adapters.SwipeElementsAdapter;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.interfaces.ElementModificationListener;
import com.zalvora.inigoandroid.interfaces.ItemSwipeActionListener;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Reordering and dismissing card elements in the list of ElementsFragment. */
@RunWith(RobolectricTestRunner.class)
public class SimpleItemTouchHelperCallbackTest {

    /** Stands for ElementsFragment as the adapter's listener. */
    public static class Host extends BaseRecyclerFragment
            implements ItemSwipeActionListener, OnStartDragListener, ElementModificationListener {
        boolean changed;

        @Override public void elementsChanged(boolean show) { changed = show; }
        @Override public void onStartDrag(RecyclerView.ViewHolder viewHolder) { }
        @Override public void deleteItem(Object object) { }
        @Override public void editItem(Object object) { }
        @Override public void showDialogDeleteItem(Object object) { }
    }

    private final Host mHost = new Host();
    private final SwipeElementsAdapter mAdapter = new SwipeElementsAdapter();
    private final RecyclerView mList = new RecyclerView(RuntimeEnvironment.getApplication());

    private void show(String... texts) {
        List<Element> elements = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            Element e = new Element("Email", texts[i] + "@mail.test");
            e.setText(texts[i]);
            e.setOrdinal(i);
            elements.add(e);
        }
        mAdapter.setData(mHost, elements);
        mList.setLayoutManager(new LinearLayoutManager(mList.getContext()));
        mList.setAdapter(mAdapter);
        mList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 1080, 5000);
    }

    private RecyclerView.ViewHolder row(int position) {
        return mList.findViewHolderForAdapterPosition(position);
    }

    private String order() {
        StringBuilder s = new StringBuilder();
        for (Element e : mAdapter.getData()) s.append(e.getText());
        return s.toString();
    }

    @Test
    public void asElementsFragmentBuildsItDragMovesTheRowAndSwipeIsOff() {
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mAdapter, false, true);
        show("A", "B", "C");

        assertTrue(callback.isLongPressDragEnabled());
        assertFalse(callback.isItemViewSwipeEnabled());
        int drag = callback.getMovementFlags(mList, row(0)) >> 16;
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN, drag & (ItemTouchHelper.UP | ItemTouchHelper.DOWN));

        assertTrue(callback.onMove(mList, row(0), row(1)));
        assertEquals("BAC", order());
        assertTrue(mHost.changed);
    }

    @Test
    public void withSwipeOnASwipedRowIsRemoved() {
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mAdapter, true, false);
        show("A", "B", "C");

        assertTrue(callback.isItemViewSwipeEnabled());
        assertFalse(callback.isLongPressDragEnabled());
        callback.onSwiped(row(1), ItemTouchHelper.START);
        assertEquals("AC", order());
    }
}
