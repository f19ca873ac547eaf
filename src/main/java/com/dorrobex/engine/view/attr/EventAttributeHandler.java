/*
 * Sets a view's click listener from the onclick key and hands back the other keys.
 */
package com.dorrobex.engine.view.attr;

import android.view.View;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;

/**
 * Any view's onclick, whose value is a View.OnClickListener.
 */
public class EventAttributeHandler extends AttributeHandler {

	public EventAttributeHandler(ViewContext context) {
		super(context);
	}

	@Override
	public ScriptObject apply(View v, ScriptObject so) {
		Object listener = so.opt("onclick");
		// A missing onclick, or one that is not a listener, leaves the object as given, onclick
		// included.
		if (!(listener instanceof View.OnClickListener)) {
			return so;
		}
		v.setOnClickListener((View.OnClickListener) listener);
		return rest(so, "onclick");
	}
}
