/*
 * Checks how TextPlainModel sorts shared text into NOTE, YOUTUBE, URL or EMPTY and which title and
 * value it gives.
 */
package com.zalvora.inigoandroid.models.notification;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextPlainModelTest {

    @Test
    public void sharedTextIsClassifiedByTitleAndValue() {
        TextPlainModel note = new TextPlainModel("", "call the printer back tomorrow");
        assertEquals(TextPlainModel.SharedElementsType.NOTE, note.getExtraType());
        // With an empty title, a note's title comes from the value's first three words with spaces
        // dropped.
        assertEquals("calltheprinter", note.getExtraTitle());

        TextPlainModel video = new TextPlainModel("Talk", "https://youtu.be/abc123");
        assertEquals(TextPlainModel.SharedElementsType.YOUTUBE, video.getExtraType());
        assertEquals("Talk", video.getExtraTitle());

        assertEquals(TextPlainModel.SharedElementsType.URL,
                new TextPlainModel("Site", "https://example.org/page").getExtraType());
        // Titled text with no link is EMPTY, while untitled text (as above) is a NOTE.
        assertEquals(TextPlainModel.SharedElementsType.EMPTY,
                new TextPlainModel("Words", "not a link at all").getExtraType());
    }

    @Test
    public void emptyValueGivesEmptyTitleAndValue() {
        TextPlainModel empty = new TextPlainModel(null, null);
        // Null title and value still make a note, with both read back as empty strings.
        assertEquals(TextPlainModel.SharedElementsType.NOTE, empty.getExtraType());
        assertEquals("", empty.getExtraTitle());
        assertEquals("", empty.getExtraValue());
    }
}
