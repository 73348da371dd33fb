/*
 * Callback asking the implementer to hide its refresh indicator.
 */
package com.zalvora.inigoandroid.interfaces;

public interface RefreshListener {
    void hideRefresh();
}
