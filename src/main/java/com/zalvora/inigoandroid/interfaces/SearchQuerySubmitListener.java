/*
 * Callback receiving a submitted search query string.
 */
package com.zalvora.inigoandroid.interfaces;

public interface SearchQuerySubmitListener {
    void onSearchQuerySubmit(String query);
}
