package org.droidparts.util.ui;

import android.view.View;
import android.view.Window;

public abstract class ViewUtils {

	// root view of the window's content
	public static View getRootView(Window window) {
		// getRootView climbs from the content frame to the top of the window's view hierarchy.
		return window.findViewById(android.R.id.content).getRootView();
	}

}
