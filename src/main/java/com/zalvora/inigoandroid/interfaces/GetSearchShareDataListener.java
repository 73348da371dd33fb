/*
 * Receives a search result's text and URL; both must be non-null.
 */
package com.zalvora.inigoandroid.interfaces;

import android.support.annotation.NonNull;

public interface GetSearchShareDataListener {
    public void setSearchData(@NonNull String text, @NonNull String url);
}
