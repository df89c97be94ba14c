/*
 * Static helpers for app-level checks: comparing dotted version strings, reading network and GPS
 * state, testing and opening links through IntentHelper, and checking for an update by scraping
 * the app's Play Store page. isUpdateAvailable passes the installed and scraped version texts to
 * isVersionNewer. canOpenLink and openLink share isEmpty and IntentHelper.linkIntent, so both
 * apply the same two tests to a link. None of the methods keep state.
 */
package tw.com.callanex.isf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AppUtils {
    // Compares two "major.minor.patch" versions; true when the second one is higher
    public static boolean isVersionNewer(String currentVersion, String otherVersion) {
        try {
            String[] str_array1 = currentVersion.split("\\.");
            String[] str_array2 = otherVersion.split("\\.");
            if (str_array1.length != 3 || str_array2.length != 3)
                return false;
            else {
                // Parts are compared as integers from the major part down, and the first unequal
                // part decides. For example, 1.2.9 against 1.3.0 has equal majors and minor 3 > 2,
                // so it gives true. Swapping them gives false, and equal versions also give false.
                if (Integer.parseInt(str_array2[0]) == Integer.parseInt(str_array1[0])) {
                    if (Integer.parseInt(str_array2[1]) == Integer.parseInt(str_array1[1])) {
                        if (Integer.parseInt(str_array2[2]) > Integer.parseInt(str_array1[2])) {
                            return true;
                        }
                    } else if (Integer.parseInt(str_array2[1]) > Integer.parseInt(str_array1[1])) {
                        return true;
                    }
                } else if (Integer.parseInt(str_array2[0]) > Integer.parseInt(str_array1[0])) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        // Reached for equal or older versions and for any exception, such as a null argument or a
        // part like "3b" that Integer.parseInt rejects.
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network (null) counts as unavailable; otherwise the network must be both
        // available and connected.
        return network != null && network.isAvailable() && network.isConnected();
    }

    public static boolean isGpsEnabled(LocationManager locationManager) {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns true when the link is neither null nor "" and IntentHelper gives an intent for it,
     * which are the same tests openLink uses before starting an activity.
     */
    public static boolean canOpenLink(Context context, String link) {
        if (isEmpty(link)) {
            return false;
        } else {
            Intent i = IntentHelper.linkIntent(context, link);

            if (i != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Makes a blocking network request with a 30-second timeout. Any failure, including a missing
     * package or a failed fetch, is printed and gives false.
     */
    public static boolean isUpdateAvailable(Activity activity){
        try {
            String packageName = activity.getPackageName();
            String appCurrentVersion = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;

            // Fallback when the page holds no version text; it gives false unless the installed
            // version is below 1.0.0.
            String newVersion = "1.0.0";
            Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName)
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();

            if (document != null) {
                // Every element whose own text contains "Current Version" is visited, and each of
                // its siblings overwrites newVersion in turn, so the last sibling of the last
                // match wins.
                Elements elements = document.getElementsContainingOwnText("Current Version");
                for (Element ele : elements) {
                    if (ele.siblingElements() != null) {
                        Elements sibElemets = ele.siblingElements();
                        for (Element sibElemet : sibElemets) {
                            newVersion = sibElemet.text();
                        }
                    }
                }
            }

            // Sibling text that is not three numeric parts, or a null versionName, makes
            // isVersionNewer return false.
            return isVersionNewer(appCurrentVersion, newVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only null and "" count as empty; whitespace-only text does not, unlike StringUtils.isBlank.
     */
    private static boolean isEmpty(String text) {
        if (text == null)
            return true;
        return text.equals("");
    }

    /**
     * Null or "" does nothing, and so does a link IntentHelper gives no intent for; otherwise the
     * intent from IntentHelper is started as it is.
     */
    public static void openLink(Context context, String link) {
        if (isEmpty(link)) {
            return;
        }
        Intent i = IntentHelper.linkIntent(context, link);
        if (i != null)
            context.startActivity(i);
    }
}
