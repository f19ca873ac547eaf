package com.dorrobex.engine.view.attr;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;

/**
 * A scroll view's scroll-top and scroll-left (dp).
 */
public class ScrollAttributeHandler extends AttributeHandler {

	public ScrollAttributeHandler(ViewContext context) {
		super(context);
	}

	@Override
	public ScriptObject apply(View v, ScriptObject so) {
		if (!(v instanceof ScrollView) && !(v instanceof HorizontalScrollView)) {
			return so;
		}
		String top = so.optString("scroll-top");
		if (top != null) {
			v.setScrollY(dp(v, top));
		}
		String left = so.optString("scroll-left");
		if (left != null) {
			v.setScrollX(dp(v, left));
		}
		return rest(so, "scroll-top", "scroll-left");
	}
}
