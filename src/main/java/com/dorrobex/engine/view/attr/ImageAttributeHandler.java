/*
 * Loads an image view's picture from the file path in src and hands back the other keys; other
 * views, or objects without src, come back unchanged.
 */
package com.dorrobex.engine.view.attr;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;

/**
 * An image view's src: a file path decoded into the view.
 */
public class ImageAttributeHandler extends AttributeHandler {

	public ImageAttributeHandler(ViewContext context) {
		super(context);
	}

	@Override
	public ScriptObject apply(View v, ScriptObject so) {
		String src = so.optString("src");
		// When decoding fails, BitmapFactory yields null, so the view then shows no image, and src
		// is still removed.
		if (!(v instanceof ImageView) || src == null) {
			return so;
		}
		((ImageView) v).setImageBitmap(BitmapFactory.decodeFile(src));
		return rest(so, "src");
	}
}
