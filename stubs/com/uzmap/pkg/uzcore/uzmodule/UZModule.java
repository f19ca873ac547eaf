/*
 * Stand-in for the script engine that loads the modules (no registry serves it): the base class
 * of every module, made with the page's web view.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
	}

	public Context context() {
		return webView.getContext();
	}

	public Context getContext() {
		return webView.getContext();
	}

	/** Puts the view over the page, in the page's container, with the given layout. */
	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
		((ViewGroup) webView.getParent()).addView(view, params);
	}

	public void removeViewFromCurWindow(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** The file path of a page's path: fs:// is the app's files folder, file:// is dropped. */
	public String makeRealPath(String path) {
		if (path.startsWith("fs://")) {
			return getContext().getFilesDir() + "/" + path.substring(5);
		}
		return path.startsWith("file://") ? path.substring(7) : path;
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) getContext()).startActivityForResult(intent, requestCode);
	}
}
