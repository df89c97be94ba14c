package org.droidparts.e;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.droidparts.Injector;
import org.droidparts.c.f_2;
import org.droidparts.c.h;

public class c_2 {

    public interface a_2 {
        void a(int priority, String tag, String msg);
    }

    /**
     * Optional listener that receives every message passing the level check, before it goes to
     * Logcat.
     */
    private static a_2 a = null;

    /**
     * Cached package name used as the tag; it stays null until a context is available.
     */
    private static String d = null;
    /**
     * Zero means not yet known: b holds the debuggable result as 1 or -1, and c holds the
     * threshold level.
     */
    private static int b = 0;
    private static int c = 0;

    public static void a(Object o) {
        if (h(Log.DEBUG)) {
            i(Log.DEBUG, o);
        }
    }

    public static void b(Object o) {
        if (h(Log.ERROR)) {
            i(Log.ERROR, o);
        }
    }

    // reads the level from the droidparts_log_level meta-data of the manifest
    private static int c() {
        // The manifest is read only once. While no context exists, c stays 0 and every level
        // passes as VERBOSE; reading is retried on the next call.
        if (c == 0) {
            Context ctx = Injector.getApplicationContext();
            if (ctx != null) {
                String logMode = f_2.a(ctx,
                        "droidparts_log_level");
                if ("verbose".equalsIgnoreCase(logMode)) {
                    c = Log.VERBOSE;
                } else if ("debug".equalsIgnoreCase(logMode)) {
                    c = Log.DEBUG;
                } else if ("info".equalsIgnoreCase(logMode)) {
                    c = Log.INFO;
                } else if ("warn".equalsIgnoreCase(logMode)) {
                    c = Log.WARN;
                } else if ("error".equalsIgnoreCase(logMode)) {
                    c = Log.ERROR;
                } else if ("assert".equalsIgnoreCase(logMode)) {
                    c = Log.ASSERT;
                } else if ("disable".equalsIgnoreCase(logMode)) {
                    // 1024 is above Log.ASSERT (7), so h() rejects every level and nothing is
                    // logged.
                    c = 1024;
                } else {
                    c = Log.VERBOSE;
                    Log.i("DroidParts",
                            "No valid <meta-data android:name=\"droidparts_log_level\" android:value=\"...\"/>"
                                    + " in AndroidManifest.xml.");
                }
            }
        }
        return c == 0 ? Log.VERBOSE : c;
    }

    // with addSourceLine the tag is the calling Class.method():line, else the package name
    private static String d(boolean addSourceLine) {
        if (addSourceLine) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            // Index 6 is the caller of the public logging method: VM frame, Thread.getStackTrace,
            // d, k, i or j, the public method, then the caller. Adding or removing a frame in this
            // chain points the tag at the wrong method.
            StackTraceElement element = trace[6];
            String className = element.getClassName();
            int start = className.lastIndexOf(".") + 1;
            className = className.substring(start, className.length());
            StringBuilder sb = new StringBuilder(5);
            sb.append(className).append(".").append(element.getMethodName())
                    .append("():").append(element.getLineNumber());
            return sb.toString();
        } else {
            if (c_2.d == null) {
                Context ctx = Injector.getApplicationContext();
                if (ctx != null) {
                    c_2.d = ctx.getPackageName();
                }
            }
            // Falls back to "DroidParts" until a context is available, and the lookup is retried
            // on the next call.
            return c_2.d == null ? "DroidParts" : c_2.d;
        }
    }

    public static void e(Object o) {
        if (h(Log.INFO)) {
            i(Log.INFO, o);
        }
    }

    public static void f(String format, Object... objects) {
        if (h(Log.INFO)) {
            j(Log.INFO, format, objects);
        }
    }

    // cached as 1 (debuggable) or -1; true while no context is available
    private static boolean g() {
        if (b == 0) {
            Context ctx = Injector.getApplicationContext();
            if (ctx == null) {
                return true;
            } else {
                b = org.droidparts.e.a_2.a(ctx) ? 1 : -1;
            }
        }
        return b == 1;
    }

    public static boolean h(int level) {
        // Passes when level is at or above the threshold; a WARN (5) threshold drops DEBUG (3).
        return level >= c();
    }

    private static void j(int level, String format, Object... objects) {
        String msg;
        try {
            // A bad format or an argument mismatch logs the exception at error level and drops the
            // message.
            msg = String.format(format, objects);
        } catch (Exception e) {
            b(e);
            return;
        }
        k(msg, level);
    }

    private static void i(int level, Object obj) {
        String msg;
        if (obj != null) {
            Class<?> c = obj.getClass();
            if (h.n(c)) {
                msg = (String) obj;
                // Empty strings print as two quote marks so the entry is not blank.
                if (e_2.a(msg)) {
                    msg = "\"\"";
                }
            } else if (h.o(c)) {
                StringWriter sw = new StringWriter();
                ((Throwable) obj).printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
            } else if (h.a(c)) {
                // Primitive arrays are boxed first so Arrays.toString lists their elements.
                msg = Arrays.toString(b_2.j(obj));
            } else {
                msg = obj.toString();
            }
        } else {
            msg = "null";
        }
        k(msg, level);
    }

    private static void k(String msg, int level) {
        // Debuggable builds tag with the calling class, method and line; other builds use the
        // package name.
        String tag = d(g());
        if (a != null) {
            a.a(level, tag, msg);
        }
        Log.println(level, tag, msg);
    }

    public static void l(Object o) {
        if (h(Log.WARN)) {
            i(Log.WARN, o);
        }
    }

    public static void m(String format, Object... objects) {
        if (h(Log.WARN)) {
            j(Log.WARN, format, objects);
        }
    }


}
