/*
 * Int positions for the sync, add and edit card menu entries, counted from zero.
 */
package com.zalvora.inigoandroid.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CardMenuOrder {
    int ORDER_SYNC = 0;
    int ORDER_ADD = 1;
    int ORDER_EDIT = 2;
}
