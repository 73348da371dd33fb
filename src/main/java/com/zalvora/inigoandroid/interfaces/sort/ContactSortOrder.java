/*
 * Int codes for contact ordering: 0 for name ascending and 1 for ORDER_DATA_DESC.
 */
package com.zalvora.inigoandroid.interfaces.sort;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ContactSortOrder {
    int ORDER_NAME_ASC = 0;
    int ORDER_DATA_DESC = 1;
}
