/*
 * Reads and writes a string tag on a view under a fixed resource key, and reports a view's visible
 * bounds converted from pixels to dp.
 */
package com.dorrobex.engine.view.attr;

import android.graphics.Rect;
import android.view.View;

import com.dorrobex.engine.style.ValueResolver;
import com.dorrobex.engine.view.data.JsonMap;

import wseemann.media.R;

public class ViewUtils {
	
	public static final String getTagValue(View v) {
		return (String) v.getTag(R.color.abc_tint_seek_thumb);
	}
	
	public static final void setTagValue(View v, String val) {
		v.setTag(R.color.abc_tint_seek_thumb, val);
	}
	
	/**
	 * Size comes from the locally visible rectangle and position from window coordinates. Right
	 * and bottom are derived, e.g. x 10 with width 100 gives right 110.
	 */
	public static Object getBounds(View v) {
		Rect rect = new Rect();
		v.getLocalVisibleRect(rect);
		int w = rect.width();
		int h = rect.height();
		w = ValueResolver.pxToDp(w);
		h = ValueResolver.pxToDp(h);
		
		int[] coords = new int[2];
		v.getLocationInWindow(coords);
		int x = coords[0];
		int y = coords[1];
		x = ValueResolver.pxToDp(x);
		y = ValueResolver.pxToDp(y);
		
		JsonMap obj = new JsonMap();
		obj.put("x", x);
		obj.put("y", y);
		obj.put("left", x);
		obj.put("top", y);
		obj.put("right", x + w);
		obj.put("bottom", y + h);
		obj.put("width", w);
		obj.put("height", h);
		return obj;
	}

}
