package com.dorrobex.engine.view.attr;

import android.support.v4.view.ViewCompat;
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
		// Read before the lambda, which can capture only effectively final values.
		String top = so.optString("scroll-top");
		String left = so.optString("scroll-left");
		Runnable scroll = () -> {
			if (top != null) {
				v.setScrollY(dp(v, top));
			}
			if (left != null) {
				v.setScrollX(dp(v, left));
			}
		};
		// the scroll is clamped to the child's size, which is 0 until the first layout
		if (ViewCompat.isLaidOut(v)) {
			scroll.run();
		} else {
			// A view that is not attached keeps the posted scroll until it is attached.
			v.post(scroll);
		}
		// The keys count as taken even while the scroll is still pending.
		return rest(so, "scroll-top", "scroll-left");
	}
}
