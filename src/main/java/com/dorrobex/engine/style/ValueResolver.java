package com.dorrobex.engine.style;

import android.content.res.Resources;
import android.text.TextUtils;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.view.data.JsonMap;

/**
 * Resolves a view's rules from a style sheet, whose keys are selectors (a tag name, .class, #id,
 * name.class or name#id, each optionally ending in :active or :disabled) and whose values are
 * style objects.
 */
public class ValueResolver {

	/**
	 * This order gives ResolvedValue its state indexes.
	 */
	private static final String[] STATES = {":active", ":disabled"};

	private final ScriptObject styleSheet;

	public ValueResolver(ScriptObject styleSheet) {
		this.styleSheet = styleSheet;
	}

	/** "key: value; key2: value2" as an object of trimmed strings. */
	public static JsonMap parse(String text) {
		JsonMap map = new JsonMap();
		// "color: red; width:10" gives {color: "red", width: "10"}. Pieces without a key before a
		// colon are skipped, only the first colon splits, and a repeated key keeps its last value.
		for (String pair : text.split(";")) {
			int colon = pair.indexOf(':');
			if (colon > 0) {
				map.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
			}
		}
		return map;
	}

	/** Pixels in dp, with the system display density, rounded. */
	public static int pxToDp(int px) {
		// 300 px at density 2.0 gives 150 dp, and 3 px gives 1.5, which rounds to 2.
		return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
	}

	/** The rule for the name, or for raw when the name is empty. */
	public ResolvedValue resolveTag(String raw, String name) {
		// A null name counts as empty here.
		return resolve(TextUtils.isEmpty(name) ? raw : name);
	}

	/** The rule for #id, with the rule for the key's own name (tag#id) over it. */
	public ResolvedValue resolveId(String name, String id) {
		// "#card" is merged first, then "linearlayout#card" over it.
		return resolve("#" + id, name);
	}

	/** For each class in order, the rule for .class, then raw.class; later keys win. */
	public ResolvedValue resolveClasses(String raw, String[] classes) {
		// Raw "textview" with classes {a, b} gives ".a", "textview.a", ".b", "textview.b".
		String[] selectors = new String[classes.length * 2];
		for (int i = 0; i < classes.length; i++) {
			selectors[2 * i] = "." + classes[i];
			selectors[2 * i + 1] = raw + "." + classes[i];
		}
		return resolve(selectors);
	}

	/** The selectors' rules merged in order, or null when none matched. */
	private ResolvedValue resolve(String... selectors) {
		ResolvedValue value = new ResolvedValue();
		boolean matched = false;
		for (String selector : selectors) {
			ScriptObject rule = styleSheet.optObject(selector);
			if (rule != null) {
				value.add(rule);
				matched = true;
			}
			// State rules are looked up for every selector, so they merge in the same order as the
			// plain rules.
			for (int i = 0; i < STATES.length; i++) {
				rule = styleSheet.optObject(selector + STATES[i]);
				if (rule != null) {
					value.addState(i, rule);
					matched = true;
				}
			}
		}
		// A state rule alone counts as a match; getStyle then answers null while getStateStyle
		// does not.
		return matched ? value : null;
	}
}
