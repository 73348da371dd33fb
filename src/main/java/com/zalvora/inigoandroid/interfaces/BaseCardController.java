/*
 * Single-method callback for triggering an action panel; implementers decide what it does.
 */
package com.zalvora.inigoandroid.interfaces;

public interface BaseCardController {
    void actionPanel();
}
