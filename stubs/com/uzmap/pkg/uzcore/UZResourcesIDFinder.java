/*
 * Stand-in for the script engine that loads the modules (no registry serves it): finds the app's
 * resources by name.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {

	/** The app's context, set when the engine makes a page. */
	static Context context;

	public static int getResLayoutID(String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
}
