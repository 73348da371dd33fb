/*
 * Collects error details through setters and formats them into a three-line report.
 * getErrorMessage parses the stored function string as JSON and extracts its Action and message
 * fields through FileUtility.optJsonString. It then appends the stored time, each part under its
 * own title.
 */
package com.zalvora.inigoandroid.models;

import com.zalvora.inigoandroid.utilitys.FileUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorMessageModel {
    public static final String MESSAGE = "message";
    private static final String TIME_TITLE = "Timestamp: ";
    private static final String MESSAGE_TITLE = "Server Response: ";
    private static final String ACTION_TITLE = "Action: ";
    private String mTitle;
    private String mTime;
    private String mLocale;
    private String mFunction;
    private static final String ACTION = "Action";

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setLocale(String locale) {
        this.mLocale = locale;
    }

    public void setFunction(String function) {
        this.mFunction = function;
    }

    /**
     * If parsing throws JSONException, the stack trace is printed and both parts stay empty
     * strings, so the report still has all three lines.
     */
    public String getErrorMessage() {
        String action = "";
        String message = "";
        try {
            action = FileUtility.optJsonString(new JSONObject(mFunction), ACTION);
            message = FileUtility.optJsonString(new JSONObject(mFunction), MESSAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example, assuming optJsonString returns the field values:
        // {"Action":"save","message":"denied"} with time 12:00 gives "Action: save", "Server
        // Response: denied" and "Timestamp: 12:00", each ending in a newline.
        return ACTION_TITLE + action + '\n' +  MESSAGE_TITLE + message + '\n' + TIME_TITLE + mTime + '\n';
    }
}
