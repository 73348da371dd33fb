/*
 * Int update-type codes, with only INIT_DEFAULT_CARD, value 0, defined.
 */
package com.zalvora.inigoandroid.interfaces.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UiUpdateType {
    int INIT_DEFAULT_CARD = 0;
}
