package com.zalvora.inigoandroid.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.adapters.LocalContactAdapter;
import com.zalvora.inigoandroid.models.LocalContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Expanding and collapsing contacts in the share search list, as ShareContactsResultFragment joins it. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableRecyclerAdapterTest {

    private RecyclerView mList;
    private LocalContactAdapter mAdapter;

    private static LocalContact contact(String id, String name, List<String> emails, List<String> phones) {
        LocalContact c = new LocalContact();
        c.setId(id);
        c.setName(name);
        c.setEmail(emails);
        c.setPhoneNumber(phones);
        return c;
    }

    private static List<LocalContact> annAndBob() {
        return new ArrayList<>(Arrays.asList(
                contact("1", "Ann", Arrays.asList("ann@mail.test", "ann@mail.test"), Arrays.asList("111")),
                contact("2", "Bob", Arrays.asList("bob@mail.test"), Arrays.asList("222", "333"))));
    }

    @Before
    public void setUp() {
        mAdapter = new LocalContactAdapter(RuntimeEnvironment.getApplication());
        mList = new RecyclerView(RuntimeEnvironment.getApplication());
        mList.setLayoutManager(new LinearLayoutManager(mList.getContext()));
        mList.setAdapter(mAdapter);
    }

    /** Lays the list out and reads each row on screen: "H:name" for a header, the value for a row. */
    private List<String> shown() {
        mList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            View row = mList.getLayoutManager().findViewByPosition(i);
            if (mAdapter.getItemViewType(i) == 1000) {
                rows.add("H:" + ((TextView) row.findViewById(R.id.item_header_name)).getText());
            } else {
                assertEquals(1001, mAdapter.getItemViewType(i));
                rows.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            }
        }
        return rows;
    }

    private void clickHeader(String name) {
        List<String> rows = shown();
        mList.getLayoutManager().findViewByPosition(rows.indexOf("H:" + name)).performClick();
    }

    @Test
    public void clickingAHeaderShowsItsOwnRowsOnceAndClickingAgainHidesThem() {
        mAdapter.setData(null, annAndBob(), 1);
        assertEquals(Arrays.asList("H:Ann", "H:Bob"), shown());

        clickHeader("Bob");
        assertEquals(Arrays.asList("H:Ann", "H:Bob", "bob@mail.test", "222", "333"), shown());
        assertTrue(mAdapter.isExpanded(1));
        assertFalse(mAdapter.isExpanded(0));

        clickHeader("Bob");
        assertEquals(Arrays.asList("H:Ann", "H:Bob"), shown());
        assertFalse(mAdapter.isExpanded(1));
    }

    @Test
    public void modeOneKeepsOneHeaderOpenAndNewDataStartsCollapsed() {
        mAdapter.setData(null, annAndBob(), 1);
        clickHeader("Ann");
        assertEquals(Arrays.asList("H:Ann", "ann@mail.test", "111", "H:Bob"), shown());

        clickHeader("Bob");
        assertEquals(Arrays.asList("H:Ann", "H:Bob", "bob@mail.test", "222", "333"), shown());
        assertFalse(mAdapter.isExpanded(0));
        assertTrue(mAdapter.isExpanded(1));

        clickHeader("Ann");
        assertEquals(Arrays.asList("H:Ann", "ann@mail.test", "111", "H:Bob"), shown());
        assertFalse(mAdapter.isExpanded(3));

        mAdapter.setData(null, annAndBob(), 1);
        assertEquals(Arrays.asList("H:Ann", "H:Bob"), shown());
        assertFalse(mAdapter.isExpanded(0));
    }

    @Test
    public void otherModesLetSeveralHeadersStayOpen() {
        mAdapter.setData(null, annAndBob(), 0);
        clickHeader("Ann");
        clickHeader("Bob");
        assertEquals(Arrays.asList("H:Ann", "ann@mail.test", "111", "H:Bob", "bob@mail.test", "222", "333"), shown());
        assertTrue(mAdapter.isExpanded(0));
        assertTrue(mAdapter.isExpanded(3));
    }
}
