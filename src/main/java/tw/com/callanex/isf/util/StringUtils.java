package tw.com.callanex.isf.util;

public class StringUtils {
    /**
     * Also trims, so " a " becomes "a".
     */
    public static String nullToEmpty(String paramString) {
        if (paramString == null)
            return "";
        else
            return paramString.trim();
    }

    public static boolean isBlank(String paramString) {
        if (paramString == null)
            return true;
        return paramString.trim().equals("");
    }

    /**
     * Null, blank and non-numeric input all give 0, e.g. " 42 " gives 42 but "4.2" gives 0.
     */
    public static int parseIntSafe(String paramString) {
        int result = 0;
        try {
            result = Integer.parseInt(paramString.trim());
        } catch (Exception ex) {
        }
        return result;
    }
}
