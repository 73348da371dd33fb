/*
 * Callback told when a history exchange entry's important state changes.
 */
package com.zalvora.inigoandroid.interfaces;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.HistoryExchange;

public interface ItemImportantActionListener {
	void onImportantChange(HistoryExchange object);
}
