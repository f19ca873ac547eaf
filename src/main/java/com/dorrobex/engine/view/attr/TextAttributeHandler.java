/*
 * Applies the text, color and font-size keys to a text view and returns the other keys; a view
 * that is not a text view gets the object back untouched.
 */
package com.dorrobex.engine.view.attr;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;

/**
 * A text view's text, color and font-size (sp).
 */
public class TextAttributeHandler extends AttributeHandler {

	public TextAttributeHandler(ViewContext context) {
		super(context);
	}

	@Override
	public ScriptObject apply(View v, ScriptObject so) {
		if (!(v instanceof TextView)) {
			return so;
		}
		TextView text = (TextView) v;
		// Text is set whenever the key is present, even with a null value; color and size are set
		// only when their value is non-null.
		if (so.keySet().contains("text")) {
			text.setText(so.optString("text"));
		}
		String color = so.optString("color");
		if (color != null) {
			text.setTextColor(Color.parseColor(color));
		}
		String size = so.optString("font-size");
		if (size != null) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(size));
		}
		return rest(so, "text", "color", "font-size");
	}
}
