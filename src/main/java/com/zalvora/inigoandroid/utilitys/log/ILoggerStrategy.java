/*
 * Declares the per-level logging calls, plus a write taking a numeric priority, that Logger
 * forwards to when its debug flag is on.
 */
package com.zalvora.inigoandroid.utilitys.log;

interface ILoggerStrategy {
    void d(String tag, String message);

    void e(String tag, String message);

    void i(String tag, String message);

    void v(String tag, String message);

    void w(String tag, String message);

    void write(int priority, String tag, String message);
}
