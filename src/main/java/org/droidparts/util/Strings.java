package org.droidparts.util;

public class Strings {

    // true for null or zero length
    public static boolean isEmpty(CharSequence str) {
        // A string of only spaces has nonzero length and counts as non-empty.
        return str == null || str.length() == 0;
    }

}
