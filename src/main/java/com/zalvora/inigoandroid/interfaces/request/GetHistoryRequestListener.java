/*
 * Receives a non-null list of HistoryExchange records from a history request, plus a call to hide
 * the refresh state.
 */
package com.zalvora.inigoandroid.interfaces.request;

import android.support.annotation.NonNull;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.HistoryExchange;

import java.util.List;

public interface GetHistoryRequestListener {
    void setHistoryData(@NonNull List<HistoryExchange> data);
    void hideRefresh();
}
