/*
 * Each level method forwards to write with the matching Log priority, and write prints with
 * Log.println, so every level of this ILoggerStrategy lands in logcat under the given tag.
 */
package com.zalvora.inigoandroid.utilitys.log;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class LoggerStrategyDefault implements ILoggerStrategy {

    @Override
    public void d(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    @Override
    public void e(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    @Override
    public void i(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    @Override
    public void v(String tag, String message) {
        write(Log.VERBOSE, tag, message);
    }

    @Override
    public void w(String tag, String message) {
        write(Log.WARN, tag, message);
    }

    @Override
    public void write(int priority, String tag, String message) {
        // Log.println writes the message as given, with no added stack trace or formatting.
        Log.println(priority, tag, message);
    }
}
