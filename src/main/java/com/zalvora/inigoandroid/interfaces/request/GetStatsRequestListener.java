/*
 * Adds a callback receiving non-null CardStats to RefreshListener, so one implementer handles both
 * the stats payload and refreshing.
 */
package com.zalvora.inigoandroid.interfaces.request;

import android.support.annotation.NonNull;

import com.zalvora.inigoandroid.interfaces.RefreshListener;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.CardStats;

public interface GetStatsRequestListener extends RefreshListener {
    void sendStatsData(@NonNull CardStats data);
}
