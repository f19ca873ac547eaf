/*
 * Sets a view's layout width and height from the width and height keys and hands back the rest; a
 * key that is absent keeps its current value.
 */
package com.dorrobex.engine.view.attr;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;

/**
 * Any view's width and height: dp, "auto" to wrap, "100%" to fill.
 */
public class LayoutAttributeHandler extends AttributeHandler {

	public LayoutAttributeHandler(ViewContext context) {
		super(context);
	}

	@Override
	public ScriptObject apply(View v, ScriptObject so) {
		String width = so.optString("width");
		String height = so.optString("height");
		if (width == null && height == null) {
			return so;
		}
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// Existing params are reused so their parent-specific kind and other fields survive; a
		// view without any starts out wrapping both ways.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (width != null) {
			params.width = size(v, width);
		}
		if (height != null) {
			params.height = size(v, height);
		}
		v.setLayoutParams(params);
		return rest(so, "width", "height");
	}

	private static int size(View v, String value) {
		if ("auto".equals(value)) {
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// Other values are dp: "200" at density 2 becomes 400 px.
		return "100%".equals(value) ? ViewGroup.LayoutParams.MATCH_PARENT : dp(v, value);
	}
}
