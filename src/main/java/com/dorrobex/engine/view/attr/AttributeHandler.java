package com.dorrobex.engine.view.attr;

import android.util.TypedValue;
import android.view.View;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;
import com.dorrobex.engine.view.ViewAttrs;

import java.util.Arrays;
import java.util.List;

/**
 * Applies the attribute keys it knows to a view and hands back the rest.
 */
public abstract class AttributeHandler {

	protected ViewContext context;

	public AttributeHandler(ViewContext context) {
		this.context = context;
	}

	public Object getOwner() {
		return context.getOwner();
	}

	public ViewAttrs.State getViewState(View v) {
		return ViewAttrs.getState(v);
	}

	/** Applies the keys this handler knows; answers a copy of the others. */
	public abstract ScriptObject apply(View v, ScriptObject so);

	/** A copy of the object without the keys. */
	protected static ScriptObject rest(ScriptObject so, String... keys) {
		// createEmpty keeps the copy the same kind as the input. Handlers that take nothing answer
		// the input itself.
		ScriptObject rest = so.createEmpty();
		List<String> taken = Arrays.asList(keys);
		for (String key : so.keySet()) {
			if (!taken.contains(key)) {
				rest.put(key, so.opt(key));
			}
		}
		return rest;
	}

	/** dp in pixels of the view's display. */
	protected static int dp(View v, String value) {
		// At density 2.75, "200" gives 550 px. Text that is not a number throws
		// NumberFormatException.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value),
				v.getResources().getDisplayMetrics()));
	}
}
