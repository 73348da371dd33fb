/*
 * Callback for a snackbar action, offered both with a SnackBarActionModel and with no argument.
 */
package com.zalvora.inigoandroid.interfaces;

import com.zalvora.inigoandroid.models.SnackBarActionModel;

public interface SnackBarActionListener {
    void onClickActionSnackBar(SnackBarActionModel model);
    void onClickActionSnackBar();
}
