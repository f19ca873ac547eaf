package com.dorrobex.engine.style.state;

import android.view.View;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;
import com.dorrobex.engine.view.ViewAttrs;
import com.dorrobex.engine.view.attr.StyleAttributeHandler;

/**
 * Applies state styles: index 0 while the view is pressed, 1 while it is disabled.
 */
public class ViewStateApplier {

	/**
	 * A negative attribute means "not enabled", as in Android state lists. The order follows
	 * :active, then :disabled.
	 */
	private static final int[] STATE_IDS = {android.R.attr.state_pressed, -android.R.attr.state_enabled};

	/** Records the flag in the view's state, then tells the bindings that its index changed. */
	public static void setStateFlag(ViewContext context, View v, boolean on, int stateId) {
		// The flag is recorded before anyone is told, so a binding that calls applyState sees it.
		ViewAttrs.getState(v).setFlag(stateId, on);
		for (int i = 0; i < STATE_IDS.length; i++) {
			// A state id not in the table is recorded but notifies no one.
			if (STATE_IDS[i] == stateId) {
				ViewBindingRegistry.notifyStateChanged(i);
			}
		}
	}

	/**
	 * While the view has the state of the index, its background-color and opacity come from the
	 * style; once the state is cleared, the view gets its own back.
	 */
	public static void applyState(View v, int index, ScriptObject style) {
		ViewAttrs.State state = ViewAttrs.getState(v);
		if (!state.hasFlag(STATE_IDS[index])) {
			// This does nothing when no save was made for the index.
			state.restore(index, v);
			return;
		}
		// Runs before the style is applied; save keeps only the first values, so reapplying never
		// saves styled values as the view's own.
		state.save(index, v);
		new StyleAttributeHandler(null).apply(v, style);
	}
}
