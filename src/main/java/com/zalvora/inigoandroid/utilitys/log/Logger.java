package com.zalvora.inigoandroid.utilitys.log;

/**
 * Static facade over a single backend; every call is dropped unless setDebug(true) was called, so
 * logging is off by default.
 */
public class Logger {
    private static boolean debug = false;
    /**
     * One shared backend for the whole process; every level routes through it.
     */
    private static final ILoggerStrategy logger = new LoggerStrategyDefault();

    /**
     * Process-wide switch; it is read on every log call, so it takes effect from the next call on.
     */
    public static void setDebug(final boolean debug) {
        Logger.debug = debug;
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void d( String tag, String message) {
        if (debug) {
            logger.d(tag, message);
        }
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void e( String tag, String message) {
        // Errors are gated by the same flag as debug output, so nothing at all reaches the backend
        // while debug is false.
        if (debug) {
            logger.e(tag, message);
        }
    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void i( String tag, String message) {
        if (debug) {
            logger.i(tag, message);
        }
    }

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void v( String tag, String message) {
        if (debug) {
            logger.v(tag, message);
        }
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void w( String tag, String message) {
        if (debug) {
            logger.w(tag, message);
        }
    }

    /**
     * Priority is passed through unchanged, so callers pick the level themselves, e.g. Log.WARN.
     */
    public static void write(final int priority, final String tag, final String message) {
        if (debug) {
            logger.write(priority, tag, message);
        }
    }
}
