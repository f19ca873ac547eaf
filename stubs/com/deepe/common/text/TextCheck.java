/*
 * Stand-in for the script engine's helper library (com.deepe.common), which no registry serves:
 * text checks.
 */
package com.deepe.common.text;

public class TextCheck {

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
