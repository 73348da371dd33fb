/*
 * Int view types for a list adapter: 0 for a normal item and 1 for a loading row.
 */
package com.zalvora.inigoandroid.interfaces.sort;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdapterViewType {
    int VIEW_TYPE_ITEM = 0;
    int VIEW_TYPE_LOADING = 1;
}
