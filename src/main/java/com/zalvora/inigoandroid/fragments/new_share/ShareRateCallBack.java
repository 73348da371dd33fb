/*
 * Callback that a finished share uses to offer the rate prompt.
 */
package com.zalvora.inigoandroid.fragments.new_share;

import android.app.Activity;

public interface ShareRateCallBack {

    void showRatePage(Activity activity);

}
