/*
 * Delivers one HistoryExchange result of an engagement request; the @NonNull annotation declares
 * that the value passed must not be null.
 */
package com.zalvora.inigoandroid.interfaces.request;

import android.support.annotation.NonNull;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.HistoryExchange;

public interface GetContactEngagementRequestListener {
    void setContactEngagementData(@NonNull HistoryExchange data);
}
