package org.droidparts.e.f;

import android.view.View;
import android.view.Window;

public abstract class a_2 {

	// root view of the window's content
	public static View a(Window window) {
		// getRootView climbs from the content frame to the top of the window's view hierarchy.
		return window.findViewById(android.R.id.content).getRootView();
	}

}
