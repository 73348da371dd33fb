/*
 * Callback receiving the id of the card to make the default; the id is a boxed Integer, so it can
 * be null.
 */
package com.zalvora.inigoandroid.interfaces.ui;

public interface EventBusCardUpdateController {
    void onInitCardDefault(Integer cardId);
}
