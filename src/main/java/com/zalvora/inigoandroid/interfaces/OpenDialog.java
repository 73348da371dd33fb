/*
 * Lets a caller hand a dialog fragment to an implementer to display.
 */
package com.zalvora.inigoandroid.interfaces;

import android.support.v4.app.DialogFragment;

public interface OpenDialog {
    void showDialog(DialogFragment dialogFragment);
}
