package org.droidparts.e;

public class e_2 {

    // true for null or zero length
    public static boolean a(CharSequence str) {
        // A string of only spaces has nonzero length and counts as non-empty.
        return str == null || str.length() == 0;
    }

}
