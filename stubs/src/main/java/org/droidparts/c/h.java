/*
 * Stand-in for the part of the DroidParts library (served by no registry) that the logger in
 * org.droidparts.e calls: type tests on a class.
 */
package org.droidparts.c;

public class h {
    public static boolean n(Class<?> cls) {
        return String.class.isAssignableFrom(cls);
    }

    public static boolean o(Class<?> cls) {
        return Throwable.class.isAssignableFrom(cls);
    }

    public static boolean a(Class<?> cls) {
        return cls.isArray();
    }
}
