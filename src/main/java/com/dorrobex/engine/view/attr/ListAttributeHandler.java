/*
 * Sets a list view's divider color and divider height from its keys and hands back the other keys;
 * any other view comes back unchanged.
 */
package com.dorrobex.engine.view.attr;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;

/**
 * A list's divider-color and divider-height (dp).
 */
public class ListAttributeHandler extends AttributeHandler {

	public ListAttributeHandler(ViewContext context) {
		super(context);
	}

	@Override
	public ScriptObject apply(View v, ScriptObject so) {
		if (!(v instanceof ListView)) {
			return so;
		}
		ListView list = (ListView) v;
		String color = so.optString("divider-color");
		if (color != null) {
			list.setDivider(new ColorDrawable(Color.parseColor(color)));
		}
		String height = so.optString("divider-height");
		if (height != null) {
			// The height is in dp: "1" at density 2 sets 2 px.
			list.setDividerHeight(dp(v, height));
		}
		// Both keys leave the object even when one or neither was given.
		return rest(so, "divider-color", "divider-height");
	}
}
