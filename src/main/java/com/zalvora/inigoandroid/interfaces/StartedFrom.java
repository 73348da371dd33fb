/*
 * Source-only constants: an extra-key name, plus the int values 0 and 1 that mark the origin as a
 * card or a contact.
 */
package com.zalvora.inigoandroid.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StartedFrom {
    String STARTED_FROM = "STARTED_FROM";
    int STARTED_FROM_CARD = 0;
    int STARTED_FROM_CONTACT = 1;
}
