package com.dorrobex.engine.view.widget.container;

import com.dorrobex.engine.ScriptObject;

/**
 * Told the elements attributes of its parent binding, to hand on to its children.
 * Implemented by the views that the engine's caller hands in.
 */
public interface ChildrenAware {

	/**
	 * Takes the elements object from the parent's binding, to pass on to the children.
	 */
	void setElements(ScriptObject elements);
}
