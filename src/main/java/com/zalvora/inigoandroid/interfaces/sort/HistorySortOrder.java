/*
 * Int codes for history ordering, where -1 marks the default and 0 and 1 select all entries or
 * team entries.
 */
package com.zalvora.inigoandroid.interfaces.sort;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HistorySortOrder {

    int ORDER_DEFAULT = -1;
    int ORDER_ALL = 0;
    int ORDER_TEAM = 1;
}
