/*
 * Callback that reports a dialog answer as a single boolean.
 */
package com.zalvora.inigoandroid.dialogs;

public interface DialogResponceListener {
    void onResponce(boolean responce);
}
