/*
 * Exposes a fragment result's codes and data; RESULT_OK here is 1, not the platform's -1.
 */
package com.zalvora.inigoandroid.interfaces;

public interface ResultFragmentController {
    int RESULT_OK = 1;

    public int getResultCode();

    public int getRequestCode();

    public Object getData();
}
