/*
 * Stand-in for the script engine that loads the modules (no registry serves it): the page's web
 * view, made on the page's Activity. It only holds what the modules use.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.webkit.WebView;

public class UZWebView extends WebView {

	public UZWebView(Activity activity) {
		super(activity);
		UZResourcesIDFinder.context = activity.getApplicationContext();
	}
}
