/*
 * Checks whether text is a non-blank email address, web URL or phone number by matching the whole
 * text against Android's built-in Patterns, rejecting null or whitespace-only input before any
 * matcher runs.
 */
package com.zalvora.inigoandroid.utilitys;

import android.util.Patterns;

public class ValidationUtility {
    public static boolean isValidEmail(CharSequence target) {
        return !InigoTextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidUrl(CharSequence target) {
        return !InigoTextUtils.isEmpty(target) && Patterns.WEB_URL.matcher(target).matches();
    }

    public static boolean isValidPhone(CharSequence target) {
        return !InigoTextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches();
    }
}
