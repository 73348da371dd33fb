/*
 * Int codes for element actions; -1 means none, 1 delete, 2 edit, and 0 matches nothing.
 */
package com.zalvora.inigoandroid.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ElementAction {
    int NO_ACTION = -1;
    int DELETE = 1;
    int EDIT = 2;
}
