/*
 * Stand-in for the script engine that loads the modules (no registry serves it): one script call,
 * made by the host from the call's params, the page's Activity and the script's callback.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONObject;

public class UZModuleContext {

	/** The script's callback: every success or error answer with its JSON. */
	public interface Callback {
		void onResult(boolean success, JSONObject json, boolean delete);
	}

	private final JSONObject params;
	private final Context context;
	private final Callback callback;

	public UZModuleContext(JSONObject params, Context context, Callback callback) {
		this.params = params;
		this.context = context;
		this.callback = callback;
	}

	public String optString(String name) {
		return params.optString(name);
	}

	public String optString(String name, String defaultValue) {
		return params.optString(name, defaultValue);
	}

	public int optInt(String name) {
		return params.optInt(name);
	}

	public int optInt(String name, int defaultValue) {
		return params.optInt(name, defaultValue);
	}

	public double optDouble(String name, double defaultValue) {
		return params.optDouble(name, defaultValue);
	}

	public Context getContext() {
		return context;
	}

	public void success(JSONObject json, boolean delete) {
		callback.onResult(true, json, delete);
	}

	public void error(JSONObject json, boolean delete) {
		callback.onResult(false, json, delete);
	}

	public void error(JSONObject json) {
		error(json, false);
	}
}
