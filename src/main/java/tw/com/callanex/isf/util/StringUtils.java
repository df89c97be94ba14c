/*
 * Null-tolerant string helpers; each one treats null as empty or zero and trims whitespace before
 * using the text.
 */
package tw.com.callanex.isf.util;

public class StringUtils {
    /**
     * Non-null text comes back trimmed, not as it was.
     */
    public static String nullToEmpty(String text) {
        if (text == null)
            return "";
        else
            return text.trim();
    }

    public static boolean isBlank(String text) {
        if (text == null)
            return true;
        return text.trim().equals("");
    }

    /**
     * Null, non-numeric and out-of-int-range text all give 0, so a real "0" can't be told apart
     * from a failure; " 42 " gives 42.
     */
    public static int parseIntSafe(String text) {
        int result = 0;
        try {
            result = Integer.parseInt(text.trim());
        } catch (Exception ex) {
        }
        return result;
    }
}
