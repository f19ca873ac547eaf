package com.dorrobex.engine.style;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.view.data.JsonMap;

import java.util.Arrays;
import java.util.List;

/**
 * The style that matched a view's selectors: its own keys, its flex container keys, and the
 * styles of its states (index 0 :active, 1 :disabled).
 */
public class ResolvedValue {

	/**
	 * These keys go to the container style; every other key goes to the view's own style.
	 */
	static final List<String> CONTAINER_KEYS = Arrays.asList(
			"flex-direction", "flex-wrap", "justify-content", "align-items", "align-content");

	private final ScriptObject style = new JsonMap();
	private final ScriptObject containerStyle = new JsonMap();
	/**
	 * Index 0 is :active and 1 is :disabled, the same order as ValueResolver.STATES and
	 * ViewStateApplier.STATE_IDS.
	 */
	private final ScriptObject[] stateStyles = {new JsonMap(), new JsonMap()};

	/** Adds a matched rule's keys, over those already there. */
	void add(ScriptObject rule) {
		// put replaces an existing key, so the rule merged last wins.
		for (String key : rule.keySet()) {
			(CONTAINER_KEYS.contains(key) ? containerStyle : style).put(key, rule.opt(key));
		}
	}

	void addState(int index, ScriptObject rule) {
		stateStyles[index].putAll(rule);
	}

	public ScriptObject getStyle() {
		// Null when nothing matched, so callers can tell "no style" apart from an empty one.
		return style.isEmpty() ? null : style;
	}

	public ScriptObject getContainerStyle() {
		return containerStyle.isEmpty() ? null : containerStyle;
	}

	public ScriptObject getStateStyle(int index) {
		return stateStyles[index].isEmpty() ? null : stateStyles[index];
	}
}
