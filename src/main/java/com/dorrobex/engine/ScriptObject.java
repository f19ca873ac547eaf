package com.dorrobex.engine;

import java.util.Set;

/**
 * A script object of attributes: keys to values, where a value may be a nested script object.
 */
public interface ScriptObject {

	Object opt(String key);

	/** The value as a string, or null when absent. */
	String optString(String key);

	int optInt(String key, int defaultValue);

	/** The value when it is a Boolean, else null. */
	Boolean optBoolean(String key);

	/** The value when it is a nested script object, else null. */
	ScriptObject optObject(String key);

	/**
	 * ResolvedValue answers null rather than an empty object, using this check.
	 */
	boolean isEmpty();

	Set<String> keySet();

	/**
	 * ResolvedValue.add expects put on an existing key to replace its value, so a later rule wins.
	 */
	void put(String key, Object value);

	void putAll(ScriptObject other);

	/** A new empty object of the same kind. */
	ScriptObject createEmpty();

	void setOwner(Object owner);
}
