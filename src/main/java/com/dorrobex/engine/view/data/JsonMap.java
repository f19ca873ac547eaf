/*
 * Stores script values in an insertion-ordered map, so keySet and toString list keys in the order
 * they were first put. The typed getters convert or filter the raw value, and answer null or a
 * default when the value has another type.
 */
package com.dorrobex.engine.view.data;

import com.dorrobex.engine.ScriptObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A script object backed by an insertion-ordered map.
 */
public class JsonMap implements ScriptObject {

	private final Map<String, Object> map = new LinkedHashMap<String, Object>();
	private Object owner;

	@Override
	public Object opt(String key) {
		return map.get(key);
	}

	@Override
	public String optString(String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	@Override
	public int optInt(String key, int defaultValue) {
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			// A string such as " 42 " is trimmed and parsed to 42, while "4.5" or "x" throws and
			// falls back to the default; a Number such as 4.5 is truncated to 4 above.
			return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	@Override
	public Boolean optBoolean(String key) {
		Object value = map.get(key);
		return value instanceof Boolean ? (Boolean) value : null;
	}

	@Override
	public ScriptObject optObject(String key) {
		Object value = map.get(key);
		return value instanceof ScriptObject ? (ScriptObject) value : null;
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public Set<String> keySet() {
		return map.keySet();
	}

	@Override
	public void put(String key, Object value) {
		map.put(key, value);
	}

	/**
	 * Copies entries one by one, overwriting existing keys; a key that is put again keeps its
	 * first position in the LinkedHashMap.
	 */
	@Override
	public void putAll(ScriptObject other) {
		for (String key : other.keySet()) {
			map.put(key, other.opt(key));
		}
	}

	@Override
	public ScriptObject createEmpty() {
		return new JsonMap();
	}

	@Override
	public void setOwner(Object owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
