/*
 * Wraps android.util.Log with five levels. Each level has overloads that default the tag to the
 * caller's class, method and line, and the throwable to null. Every path is gated on the
 * compile-time constant ENABLE_LOGGING; while it is false, nothing is logged. Messages that get
 * past the gate go to logChunked, which splits long text, and then to logToLevel, which maps the
 * private level constant to the matching Log call.
 */
package io.melletec.android.utils;

import android.support.annotation.NonNull;
import android.util.Log;

public class Logger {
    /**
     * While this is false, every guarded body is dead code, so the caller-tag stack walk never
     * runs either.
     */
    public static final boolean ENABLE_LOGGING = false;

    // 是否启用log文件
    public static final boolean ENABLE_FILE_LOGGING = false;

    private static String tagPrefix = "QUGU";

    /**
     * These values only need to be distinct, because logToLevel matches them exactly.
     */
    private static final int LEVEL_VERBOSE = 9010;
    private static final int LEVEL_DEBUG = 9011;
    private static final int LEVEL_INFO = 9012;
    private static final int LEVEL_WARN = 9013;
    private static final int LEVEL_ERROR = 9014;

    public Logger() {
    }

    public static void verbose(String message) {
        if(ENABLE_LOGGING) {
            // The tag is computed inside the gate, so the stack walk in getCallerTag costs nothing
            // while logging is off.
            verbose(getCallerTag(), message, null);
        }
    }

    public static void verbose(String tag, String message) {
        // There is no gate here, because the three-argument overload applies it.
        verbose(tag, message, null);
    }

    public static void verbose(String message, Throwable throwable) {
        if(ENABLE_LOGGING) {
            verbose(getCallerTag(), message, throwable);
        }
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        if(ENABLE_LOGGING) {
            logChunked(LEVEL_VERBOSE, tag, message, throwable);
        }

    }

    public static void debug(String message) {
        if(ENABLE_LOGGING) {
            debug(getCallerTag(), message, null);
        }
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public static void debug(String message, Throwable throwable) {
        if(ENABLE_LOGGING) {
            debug(getCallerTag(), message, throwable);
        }
    }

    public static void debug(String tag, String message, Throwable throwable) {
        if(ENABLE_LOGGING) {
            logChunked(LEVEL_DEBUG, tag, message, throwable);
        }

    }

    public static void info(String message) {
        if(ENABLE_LOGGING) {
            info(getCallerTag(), message, null);
        }
    }

    public static void info(String tag, String message) {
        info(tag, message, null);
    }

    public static void info(String message, Throwable throwable) {
        if(ENABLE_LOGGING) {
            info(getCallerTag(), message, throwable);
        }
    }

    public static void info(String tag, String message, Throwable throwable) {
        if(ENABLE_LOGGING) {
            logChunked(LEVEL_INFO, tag, message, throwable);
        }

    }

    public static void warn(String message) {
        if(ENABLE_LOGGING) {
            warn(getCallerTag(), message, null);
        }
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String message, Throwable throwable) {
        if(ENABLE_LOGGING) {
            warn(getCallerTag(), message, throwable);
        }
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if(ENABLE_LOGGING) {
            logChunked(LEVEL_WARN, tag, message, throwable);
        }

    }

    public static void error(String message) {
        if(ENABLE_LOGGING) {
            error(getCallerTag(), message, null);
        }
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String message, Throwable throwable) {
        if(ENABLE_LOGGING) {
            error(getCallerTag(), message, throwable);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if(ENABLE_LOGGING) {
            logChunked(LEVEL_ERROR, tag, message, throwable);
        }

    }

    @NonNull
    private static String getCallerTag() {
        // On Android the trace begins with the VM and Thread.getStackTrace frames, then
        // getCallerTag and the one-argument public overload, so index 4 is taken as Logger's
        // caller. An extra wrapper between the caller and getCallerTag would shift this frame.
        StackTraceElement e = Thread.currentThread().getStackTrace()[4];
        String callingClass = e.getClassName();
        // 46 is the char code of '.', so "io.melletec.android.Foo" is cut to "Foo", and the tag
        // reads like "Foo.bar(42): ".
        int lastDot = callingClass.lastIndexOf(46);
        if(lastDot != -1) {
            callingClass = callingClass.substring(lastDot + 1);
        }

        return callingClass + "." + e.getMethodName() + "(" + e.getLineNumber() + "): ";
    }

    private static void logChunked(int level, String tag, String message, Throwable throwable) {
        // Text over 3000 characters is logged in pieces, and the throwable is dropped. For 7000
        // characters the loop logs [0,3000), [3000,6000) and [6000,7000).
        if(message.length() > 3000) {
            int offset = 0;

            while(offset < message.length()) {
                int index = offset + 3000;
                if(index < message.length()) {
                    logToLevel(level, tag, message.substring(offset, index), null);
                } else {
                    logToLevel(level, tag, message.substring(offset, message.length()), null);
                }

                offset = index;
            }
        } else {
            logToLevel(level, tag, message, throwable);
        }

    }

    private static void logToLevel(int level, String tag, String message, Throwable throwable) {
        switch(level) {
            case LEVEL_VERBOSE:
                Log.v(tag, message, throwable);
                break;
            case LEVEL_DEBUG:
                Log.d(tag, message, throwable);
                break;
            case LEVEL_INFO:
                Log.i(tag, message, throwable);
                break;
            case LEVEL_WARN:
                Log.w(tag, message, throwable);
                break;
            case LEVEL_ERROR:
                // An unknown level matches no case, so nothing is logged.
                Log.e(tag, message, throwable);
        }

    }
}
