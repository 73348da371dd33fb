/*
 * Shows and hides a progress dialog or bar; the dialog takes a title and cancel flag, the other
 * calls a non-null cause string.
 */
package com.zalvora.inigoandroid.interfaces;

import android.support.annotation.NonNull;

public interface ProgressController {
    void showProgressDialog(@NonNull String title, boolean cancelable);
    void showProgressBar(@NonNull String cause);
    void hideProgressBar(@NonNull String cause);
    void hideProgressDialog(@NonNull String cause);
}
