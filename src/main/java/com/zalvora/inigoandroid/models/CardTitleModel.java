package com.zalvora.inigoandroid.models;

import android.support.annotation.NonNull;

/**
 * Title of a group of team cards, the label name the group is keyed by. Groups sort
 * alphabetically ignoring case; names that differ only in case stay separate groups.
 */
public class CardTitleModel implements Comparable<CardTitleModel> {

    private final String mText;

    public CardTitleModel(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    @Override
    public int compareTo(@NonNull CardTitleModel other) {
        int result = mText.compareToIgnoreCase(other.mText);
        return result != 0 ? result : mText.compareTo(other.mText);
    }
}
