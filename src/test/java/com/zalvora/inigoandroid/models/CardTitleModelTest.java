package com.zalvora.inigoandroid.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Team cards grouped by their first label, keyed as TeamCardFragment.getGroups keys them. */
public class CardTitleModelTest {

    @Test
    public void sameLabelFormsOneGroupAndGroupsSortIgnoringCase() {
        TreeMap<CardTitleModel, List<String>> groups = new TreeMap<>();
        String[][] cards = {{"Sales", "ann"}, {"design", "bob"}, {"Sales", "cid"}, {"Admin", "dee"},
                {"sales", "eve"}, {"design", "fay"}};
        for (String[] card : cards) {
            CardTitleModel model = new CardTitleModel(card[0]);
            if (groups.containsKey(model)) {
                groups.get(model).add(card[1]);
            } else {
                groups.put(model, new ArrayList<>(Arrays.asList(card[1])));
            }
        }

        List<String> titles = new ArrayList<>();
        for (Map.Entry<CardTitleModel, List<String>> group : groups.entrySet()) {
            titles.add(group.getKey().getText() + "=" + group.getValue());
        }
        assertEquals(Arrays.asList("Admin=[dee]", "design=[bob, fay]", "Sales=[ann, cid]", "sales=[eve]"), titles);
    }
}
