/*
 * Stand-in for the script engine's helper library (com.deepe.common), which no registry serves:
 * reads a loosely typed boolean.
 */
package com.deepe.common.convert;

public class BooleanParser {

	/** A Boolean as it is, "true"/"false" in any case, a number (0 is false); else null. */
	public static Boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
			return Boolean.valueOf((String) value);
		}
		return null;
	}
}
