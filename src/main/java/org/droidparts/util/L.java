package org.droidparts.util;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.droidparts.Injector;
import org.droidparts.inner.ManifestMetaData;
import org.droidparts.inner.TypeHelper;

public class L {

    public interface Listener {
        void onMessageLogged(int priority, String tag, String msg);
    }

    /**
     * Optional listener that receives every message passing the level check, before it goes to
     * Logcat.
     */
    private static Listener listener = null;

    /**
     * Cached package name used as the tag; it stays null until a context is available.
     */
    private static String packageName = null;
    /**
     * Zero means not yet known: debuggable holds the result as 1 or -1, and logLevel holds the
     * threshold level.
     */
    private static int debuggable = 0;
    private static int logLevel = 0;

    public static void d(Object o) {
        if (isLoggable(Log.DEBUG)) {
            log(Log.DEBUG, o);
        }
    }

    public static void e(Object o) {
        if (isLoggable(Log.ERROR)) {
            log(Log.ERROR, o);
        }
    }

    // reads the level from the droidparts_log_level meta-data of the manifest
    private static int getLogLevel() {
        // The manifest is read only once. While no context exists, logLevel stays 0 and every
        // level passes as VERBOSE; reading is retried on the next call.
        if (logLevel == 0) {
            Context ctx = Injector.getApplicationContext();
            if (ctx != null) {
                String logMode = ManifestMetaData.get(ctx,
                        "droidparts_log_level");
                if ("verbose".equalsIgnoreCase(logMode)) {
                    logLevel = Log.VERBOSE;
                } else if ("debug".equalsIgnoreCase(logMode)) {
                    logLevel = Log.DEBUG;
                } else if ("info".equalsIgnoreCase(logMode)) {
                    logLevel = Log.INFO;
                } else if ("warn".equalsIgnoreCase(logMode)) {
                    logLevel = Log.WARN;
                } else if ("error".equalsIgnoreCase(logMode)) {
                    logLevel = Log.ERROR;
                } else if ("assert".equalsIgnoreCase(logMode)) {
                    logLevel = Log.ASSERT;
                } else if ("disable".equalsIgnoreCase(logMode)) {
                    // 1024 is above Log.ASSERT (7), so isLoggable() rejects every level and nothing
                    // is logged.
                    logLevel = 1024;
                } else {
                    logLevel = Log.VERBOSE;
                    Log.i("DroidParts",
                            "No valid <meta-data android:name=\"droidparts_log_level\" android:value=\"...\"/>"
                                    + " in AndroidManifest.xml.");
                }
            }
        }
        return logLevel == 0 ? Log.VERBOSE : logLevel;
    }

    // with addSourceLine the tag is the calling Class.method():line, else the package name
    private static String getTag(boolean addSourceLine) {
        if (addSourceLine) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            // Index 6 is the caller of the public logging method: VM frame, Thread.getStackTrace,
            // getTag, print, log, the public method, then the caller. Adding or removing a frame in
            // this chain points the tag at the wrong method.
            StackTraceElement element = trace[6];
            String className = element.getClassName();
            int start = className.lastIndexOf(".") + 1;
            className = className.substring(start, className.length());
            StringBuilder sb = new StringBuilder(5);
            sb.append(className).append(".").append(element.getMethodName())
                    .append("():").append(element.getLineNumber());
            return sb.toString();
        } else {
            if (packageName == null) {
                Context ctx = Injector.getApplicationContext();
                if (ctx != null) {
                    packageName = ctx.getPackageName();
                }
            }
            // Falls back to "DroidParts" until a context is available, and the lookup is retried
            // on the next call.
            return packageName == null ? "DroidParts" : packageName;
        }
    }

    public static void i(Object o) {
        if (isLoggable(Log.INFO)) {
            log(Log.INFO, o);
        }
    }

    public static void i(String format, Object... objects) {
        if (isLoggable(Log.INFO)) {
            log(Log.INFO, format, objects);
        }
    }

    // cached as 1 (debuggable) or -1; true while no context is available
    private static boolean isDebug() {
        if (debuggable == 0) {
            Context ctx = Injector.getApplicationContext();
            if (ctx == null) {
                return true;
            } else {
                debuggable = AppUtils.isDebuggable(ctx) ? 1 : -1;
            }
        }
        return debuggable == 1;
    }

    public static boolean isLoggable(int level) {
        // Passes when level is at or above the threshold; a WARN (5) threshold drops DEBUG (3).
        return level >= getLogLevel();
    }

    private static void log(int level, String format, Object... objects) {
        String msg;
        try {
            // A bad format or an argument mismatch logs the exception at error level and drops the
            // message.
            msg = String.format(format, objects);
        } catch (Exception e) {
            e(e);
            return;
        }
        print(msg, level);
    }

    private static void log(int level, Object obj) {
        String msg;
        if (obj != null) {
            Class<?> c = obj.getClass();
            if (TypeHelper.isString(c)) {
                msg = (String) obj;
                // Empty strings print as two quote marks so the entry is not blank.
                if (Strings.isEmpty(msg)) {
                    msg = "\"\"";
                }
            } else if (TypeHelper.isThrowable(c)) {
                StringWriter sw = new StringWriter();
                ((Throwable) obj).printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
            } else if (TypeHelper.isArray(c)) {
                // Primitive arrays are boxed first so Arrays.toString lists their elements.
                msg = Arrays.toString(Arrays2.toObjectArray(obj));
            } else {
                msg = obj.toString();
            }
        } else {
            msg = "null";
        }
        print(msg, level);
    }

    private static void print(String msg, int level) {
        // Debuggable builds tag with the calling class, method and line; other builds use the
        // package name.
        String tag = getTag(isDebug());
        if (listener != null) {
            listener.onMessageLogged(level, tag, msg);
        }
        Log.println(level, tag, msg);
    }

    public static void w(Object o) {
        if (isLoggable(Log.WARN)) {
            log(Log.WARN, o);
        }
    }

    public static void w(String format, Object... objects) {
        if (isLoggable(Log.WARN)) {
            log(Log.WARN, format, objects);
        }
    }


}
