/*
 * Stand-in for the part of the DroidParts library (served by no registry) that the logger in
 * org.droidparts.util calls: type tests on a class.
 */
package org.droidparts.inner;

public class TypeHelper {
    public static boolean isString(Class<?> cls) {
        return String.class.isAssignableFrom(cls);
    }

    public static boolean isThrowable(Class<?> cls) {
        return Throwable.class.isAssignableFrom(cls);
    }

    public static boolean isArray(Class<?> cls) {
        return cls.isArray();
    }
}
