/*
 * Message prefixes that label an error by where it arose.
 */
package com.zalvora.inigoandroid.constants;

public interface ErrorConstants {
    String R_ERROR = "Retrofit error: ";
    String S_ERROR = "Server error: ";
    String U_ERROR = "Unknown error: ";
}
