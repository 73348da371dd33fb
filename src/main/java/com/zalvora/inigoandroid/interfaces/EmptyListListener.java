/*
 * Callback telling a screen whether its list should be visible.
 */
package com.zalvora.inigoandroid.interfaces;

public interface EmptyListListener {
    void setListVisibilityState(boolean isVisible);
}
