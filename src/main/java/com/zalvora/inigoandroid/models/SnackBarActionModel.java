/*
 * Describes what a snackbar button does: an action code (0 to dismiss, 1 to act), a URL and an
 * optional analytics action label. Instances are what SnackBarActionListener.onClickActionSnackBar
 * receives.
 */
package com.zalvora.inigoandroid.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SnackBarActionModel {
    private int mAction;
    private String mActionUrl;
    private String mAnalyticsAction;

    /**
     * The two-argument form leaves the analytics action null, so getAnalyticsAction callers need a
     * null check.
     */
    public SnackBarActionModel(@SnackBarAction int action, String url) {
        this.mAction = action;
        this.mActionUrl = url;
    }

    public SnackBarActionModel(@SnackBarAction int action, String url, String analyticsAction) {
        this.mAction = action;
        this.mActionUrl = url;
        this.mAnalyticsAction = analyticsAction;
    }

    public int getAction() {
        return mAction;
    }

    /**
     * Only the action code can change after construction; the URL and the analytics label stay
     * fixed.
     */
    public void setAction(@SnackBarAction int action) {
        this.mAction = action;
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public String getAnalyticsAction() {
        return mAnalyticsAction;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SnackBarAction {
        int DISMISS = 0;
        int ACTION = 1;
    }
}
