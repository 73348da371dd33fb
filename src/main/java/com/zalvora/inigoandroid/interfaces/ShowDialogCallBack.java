/*
 * Single-method callback that asks an implementer to display a dialog.
 */
package com.zalvora.inigoandroid.interfaces;

public interface ShowDialogCallBack {
    void showDialog();
}
