/*
 * Int encodings of booleans: TRUE is 1, FALSE is 0; other ints match neither.
 */
package com.zalvora.inigoandroid.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CustomBoolean {
    int TRUE = 1;
    int FALSE = 0;
}
