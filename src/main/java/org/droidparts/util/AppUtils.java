package org.droidparts.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public abstract class AppUtils {

	// true when the application is built with the debuggable flag
	public static boolean isDebuggable(Context ctx) {
		ApplicationInfo app_info = ctx.getApplicationInfo();
		// FLAG_DEBUGGABLE mirrors android:debuggable of the installed package, so release builds
		// give false.
		return (app_info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

}
