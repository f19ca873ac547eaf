package com.dorrobex.engine.view.widget.container;

import android.view.View;

/**
 * A parent that removes its children itself.
 * Implemented by the views that the engine's caller hands in.
 */
public interface ParentContainer {

	/**
	 * Removes the given child; the binding calls this when this view is a child's parent.
	 */
	void removeChild(View child);
}
