/*
 * Provides input filters for text fields, a whitespace-aware emptiness check and a helper that
 * shortens long strings to their first pattern match. Both filters are anonymous instance fields,
 * so each getter builds a new InigoTextUtils and returns that instance's filter.
 */
package com.zalvora.inigoandroid.utilitys;

import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InigoTextUtils {

    /**
     * Matches "http" followed by any number of 's' characters, "://", and every character up to
     * and including the next slash.
     */
    public static final String URL_PATTERN = "(http)s*:\\/\\/[^\\/\\/]*\\/";
    private static final int MAX_URL_LENGTH = 25;
    private static final String TAG = "InigoTextUtils";
    /**
     * Returning "" discards the whole inserted chunk if any character fails, so a paste with one
     * bad character inserts nothing; returning null keeps the input as typed.
     */
    private InputFilter mFilterCharDigitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                char c = cs.charAt(i);
                // Accept only letters, digits, whitespace, '_' and '-'
                if (!Character.isLetterOrDigit(c) && !Character.isSpaceChar(c) && !Character.toString(cs.charAt(i)).equals("_")
                        && !Character.toString(cs.charAt(i)).equals("-")) {
                    return ("");
                }
            }
            return null;
        }
    };
    /**
     * Same all-or-nothing rule with a deny list: quotes, spaces, line breaks, tabs, commas, '!',
     * '?', braces and '/' block the insertion.
     */
    private InputFilter mFilterAlias = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                char c = cs.charAt(i);
                // Reject following types of characters:
                if (c == '"' || c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == ',' || c == '!' || c == '?' || c == '{' || c == '}' || c == '/') {
                    return ("");
                }
            }
            return null;
        }
    };

    public static InputFilter getFilterCharDigit() {
        InigoTextUtils u = new InigoTextUtils();
        return u.mFilterCharDigitFilter;
    }

    public static InputFilter getFilterAlias() {
        InigoTextUtils u = new InigoTextUtils();
        return u.mFilterAlias;
    }

    /**
     * Whitespace-only text counts as empty because trim removes leading and trailing characters up
     * to the space code.
     */
    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0 || str.toString().trim().length() == 0;
    }

    /**
     * Null or blank input gives "", input of 25 characters or fewer or with no match comes back
     * unchanged, and otherwise the first match plus "..." is returned.
     */
    public static String getFirstStringPattern(String longString, String pattern) {
        String outPut = longString;
        if (!isEmpty(longString)) {
            if (longString.length() > MAX_URL_LENGTH) {
                Pattern pat = Pattern.compile(pattern);
                Matcher match = pat.matcher(longString);
                if (match.find()) {
                    outPut = match.group(0) + "...";
                }
            }
        } else {
            outPut = "";
        }
        return outPut;
    }
}
