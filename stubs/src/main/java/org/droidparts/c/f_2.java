/*
 * Stand-in for the part of the DroidParts library (served by no registry) that the logger in
 * org.droidparts.e calls: a manifest meta-data lookup.
 */
package org.droidparts.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class f_2 {
    /**
     * The string value of the application's meta-data of that name, or null.
     */
    public static String a(Context ctx, String name) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
