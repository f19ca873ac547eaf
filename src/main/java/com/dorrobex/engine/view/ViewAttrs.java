package com.dorrobex.engine.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.engine.ScriptObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import wseemann.media.R;

/**
 * The attributes a binding keeps on a view, held in the view's tag under an id resource.
 */
public class ViewAttrs {

	private final ViewKey key;
	private final State state = new State();
	private final Map<String, Object> data = new HashMap<String, Object>();
	private String name;
	private String scope;
	private ScriptObject elements;

	private ViewAttrs(View v) {
		// The tag name is the lower-cased simple class name, so TextView becomes "textview". A
		// subclass gets its own name.
		key = new ViewKey(v.getClass().getSimpleName().toLowerCase());
	}

	/** The view's attributes, made on first use. */
	public static ViewAttrs get(View v) {
		// A keyed tag leaves the view's plain tag free. Android requires the key to be a resource
		// id.
		ViewAttrs attrs = (ViewAttrs) v.getTag(R.id.engine_view_attrs);
		if (attrs == null) {
			attrs = new ViewAttrs(v);
			v.setTag(R.id.engine_view_attrs, attrs);
		}
		return attrs;
	}

	/**
	 * Like every static accessor here, this makes the attributes on first use.
	 */
	public static ViewKey getKey(View v) {
		return get(v).key;
	}

	public static String getTagName(View v) {
		return get(v).key.getTagName();
	}

	public static State getState(View v) {
		return get(v).state;
	}

	public static void setName(View v, String name) {
		get(v).name = name;
	}

	public static void setData(View v, String name, Object value) {
		get(v).data.put(name, value);
	}

	public static void setScope(View v, String scope) {
		get(v).scope = scope;
	}

	public static void setElements(View v, ScriptObject elements) {
		get(v).elements = elements;
	}

	/**
	 * These getters need the instance from get(v), unlike the static setters.
	 */
	public String getName() {
		return name;
	}

	public Object getData(String name) {
		return data.get(name);
	}

	public String getScope() {
		return scope;
	}

	public ScriptObject getElements() {
		return elements;
	}

	/**
	 * The view's state: its hidden flag, the state flags set on it, and per state index the
	 * background and alpha it had before a state style changed them.
	 */
	public static class State {
		private int hidden;
		private final Set<Integer> flags = new HashSet<Integer>();
		private final Map<Integer, Drawable> savedBackground = new HashMap<Integer, Drawable>();
		private final Map<Integer, Float> savedAlpha = new HashMap<Integer, Float>();

		public void setHidden(int hidden) {
			this.hidden = hidden;
		}

		public int getHidden() {
			return hidden;
		}

		public void setFlag(int stateId, boolean on) {
			if (on) {
				flags.add(stateId);
			} else {
				flags.remove(stateId);
			}
		}

		public boolean hasFlag(int stateId) {
			return flags.contains(stateId);
		}

		/** Keeps the view's own background and alpha for the index, once. */
		public void save(int index, View v) {
			// A key in savedAlpha marks a save, because the saved background may be null.
			if (!savedAlpha.containsKey(index)) {
				savedBackground.put(index, v.getBackground());
				savedAlpha.put(index, v.getAlpha());
			}
		}

		/** Gives the view back what save kept for the index, if it kept anything. */
		public void restore(int index, View v) {
			if (savedAlpha.containsKey(index)) {
				// Removing lets the next save record afresh. A saved null background clears the
				// background.
				v.setBackground(savedBackground.remove(index));
				v.setAlpha(savedAlpha.remove(index));
			}
		}
	}
}
