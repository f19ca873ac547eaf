/*
 * Sets whether a view group clips its children from the overflow key; other views, or objects
 * without overflow, come back unchanged.
 */
package com.dorrobex.engine.view.attr;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;

/**
 * A group's overflow: "hidden" clips its children, "visible" does not.
 */
public class ChildAttributeHandler extends AttributeHandler {

	public ChildAttributeHandler(ViewContext context) {
		super(context);
	}

	@Override
	public ScriptObject apply(View v, ScriptObject so) {
		String overflow = so.optString("overflow");
		if (!(v instanceof ViewGroup) || overflow == null) {
			return so;
		}
		if ("hidden".equals(overflow) || "visible".equals(overflow)) {
			((ViewGroup) v).setClipChildren("hidden".equals(overflow));
		}
		// Any other overflow value changes nothing but is still taken out of what is handed back.
		return rest(so, "overflow");
	}
}
