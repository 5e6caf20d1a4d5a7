package com.fenbetia;

import android.util.Log;

/** Logging for the library's classes, through {@link Log} under the class's simple name. */
public final class Logger {
    static int eventCount;
    static int state;

    private final String tag;

    private Logger(Class<?> c) {
        tag = c.getSimpleName();
    }

    static Logger forClass(Class<?> c) {
        return new Logger(c);
    }

    static Logger getLogger(Class<?> c) {
        return forClass(c);
    }

    boolean isEnabled() {
        return Log.isLoggable(tag, Log.INFO);
    }

    boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    void log(String message) {
        Log.i(tag, message);
    }

    void debug(String message) {
        Log.d(tag, message);
    }

    void debug(String message, Throwable t) {
        Log.d(tag, message, t);
    }

    void error(String message) {
        Log.e(tag, message);
    }

    void error(String message, Throwable t) {
        Log.e(tag, message, t);
    }

    void warn(String message, Throwable t) {
        Log.w(tag, message, t);
    }
}
