/*
 * Stand-in for the part of the DroidParts library (served by no registry) that the logger in
 * org.droidparts.util calls: a manifest meta-data lookup.
 */
package org.droidparts.inner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestMetaData {
    /**
     * The string value of the application's meta-data of that name, or null.
     */
    public static String get(Context ctx, String name) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
