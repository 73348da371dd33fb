package com.zalvora.inigoandroid.utilitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Utils.addUniqueToList, which merges loaded elements, contacts and history pages into a shown list. */
public class AddUniqueToListTest {

    @Test
    public void addsOnlyNewItemsInTheirOrderToTheSameList() {
        List<String> shown = new ArrayList<>(Arrays.asList("a", "b"));
        List<String> result = Utils.addUniqueToList(shown,
                Arrays.asList(new String("b"), "c", new String("a"), "d", new String("c")));

        assertSame(shown, result);
        assertEquals(Arrays.asList("a", "b", "c", "d"), shown);
    }
}
