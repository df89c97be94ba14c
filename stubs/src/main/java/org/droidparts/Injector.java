/*
 * Stand-in for the part of the DroidParts library (served by no registry) that the logger in
 * org.droidparts.util calls: the running application's context.
 */
package org.droidparts;

import android.content.Context;

import tw.com.callanex.isf.MyFavoriteState;

public class Injector {
    public static Context getApplicationContext() {
        return MyFavoriteState.getAppContext();
    }
}
