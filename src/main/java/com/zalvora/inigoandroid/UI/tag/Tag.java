package com.zalvora.inigoandroid.UI.tag;

/**
 * One tag shown by TagView: its text and background colour.
 */
public class Tag {
    public final String text;
    public final int color;

    public Tag(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
