package com.dorrobex.engine.view.attr;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;

/**
 * Any view's background-color (a new drawable, so that a kept background stays as it was) and
 * opacity.
 */
public class StyleAttributeHandler extends AttributeHandler {

	public StyleAttributeHandler(ViewContext context) {
		super(context);
	}

	@Override
	public ScriptObject apply(View v, ScriptObject so) {
		// A key present but not a known color makes Color.parseColor throw, so the opacity below
		// is then never applied.
		String color = so.optString("background-color");
		if (color != null) {
			v.setBackground(new ColorDrawable(Color.parseColor(color)));
		}
		String opacity = so.optString("opacity");
		if (opacity != null) {
			// Taken as given, 0 transparent to 1 opaque; a value that is not a number throws
			// NumberFormatException.
			v.setAlpha(Float.parseFloat(opacity));
		}
		return rest(so, "background-color", "opacity");
	}
}
