/*
 * Callback asking the implementer to open a new page for the given URL.
 */
package com.zalvora.inigoandroid.interfaces;

public interface PaidUrlListener {
    void startNewPage(String url);
}
